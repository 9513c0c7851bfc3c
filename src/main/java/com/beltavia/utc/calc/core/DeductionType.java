/*
 * Lists the three kinds of deduction used by the calculation.
 */
package com.beltavia.utc.calc.core;

public enum DeductionType {
	JobExpenses,
	Securities,
	SocialDeduction
}
