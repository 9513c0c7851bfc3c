/*
 * Null-tolerant emptiness tests on strings.
 */
package com.beltavia.core.util;

public class StringOps {

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** True for null, "" or only whitespace. */
	public static boolean isBlank(String s) {
		// A string of spaces or tabs is blank but not empty.
		return s == null || s.isBlank();
	}

}
