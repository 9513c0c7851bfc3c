/*
 * Lists the cantons and maps text to a constant, with null standing for the federal level.
 */
package com.beltavia.tax.model.data;

/**
 * The 26 cantons and FL. The federal level has no canton (null).
 */
public enum Canton implements CalculationFields {
	AG, AI, AR, BE, BL, BS, FL, FR, GE, GL, GR, JU, LU, NE, NW, OW, SG, SH, SO, SZ, TG, TI, UR, VD, VS, ZG, ZH;

	/**
	 * The canton of that name, or null (the federal level) for a name that is not a canton, such
	 * as CH or CH_ZH.
	 */
	public static Canton fromName(String name) {
		// Scans for an exact, case-sensitive match, so "zh" gives null and falls to the federal
		// level.
		for (Canton canton : values()) {
			if (canton.name().equals(name)) {
				return canton;
			}
		}
		return null;
	}
}
