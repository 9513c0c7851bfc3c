/*
 * Gives the calculators one place for BigDecimal arithmetic in which null means a missing value.
 * The many alias methods each forward to one core operation, so changing add, subtract, multiply,
 * min or max changes all of them. Division goes to AbstractCalculation.divide2 at DECIMAL128
 * precision. Only round fixes a scale; all other results keep whatever scale BigDecimal produces.
 */
package com.beltavia.core.math;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import com.beltavia.utc.calc.core.AbstractCalculation;

/**
 * Static BigDecimal arithmetic of the calculators. A null operand is "no value": add, subtract
 * and max skip it (null + null stays null), min keeps a null value and skips a null cap, compare
 * counts it as zero, multiply, divide and round pass it on as null. Nothing is rounded unless
 * round is called.
 */
public class DecimalOps {

	/** The factor one half. */
	public static final BigDecimal HALF = new BigDecimal("0.5");

	/**
	 * The rounding unit that round uses when none is given: whole units. Nothing in the callers
	 * tells another figure (VdReductionCalculator, VdSingleParentDeductionCalculator).
	 */
	public static final BigDecimal DEFAULT_SCALE = BigDecimal.ONE;

	/**
	 * Weight of the insurance base in the relevant income (BeSingleParentDeductionCalculator);
	 * nothing tells a figure, so the neutral factor one.
	 */
	public static final BigDecimal INSURANCE_BASE_WEIGHT = BigDecimal.ONE;

	/**
	 * Share of a child's own assets that counts as income (UrEducationDeductionCalculator); nothing
	 * tells a figure, so the neutral factor one.
	 */
	public static final BigDecimal ASSET_RATE = BigDecimal.ONE;

	public static BigDecimal add(BigDecimal a, BigDecimal b) {
		if (a == null) {
			return b;
		}
		// add(null, 3) is 3 and add(2, 3) is 5.
		return b == null ? a : a.add(b);
	}

	public static BigDecimal subtract(BigDecimal a, BigDecimal b) {
		if (b == null) {
			return a;
		}
		// A missing minuend counts as zero: subtract(null, 3) is -3 and subtract(5, null) is 5.
		return a == null ? b.negate() : a.subtract(b);
	}

	public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
		// Unlike add, a missing factor makes the whole product missing.
		return (a == null || b == null) ? null : a.multiply(b);
	}

	/**
	 * To DECIMAL128, with the null rules of AbstractCalculation.divide2: null for a null operand or
	 * a zero divisor.
	 */
	public static BigDecimal divide(BigDecimal a, BigDecimal b) {
		return AbstractCalculation.divide2(a, b, MathContext.DECIMAL128);
	}

	/**
	 * The lesser of a value and a cap: a missing value stays null, a cap that is not set does not
	 * cap.
	 */
	public static BigDecimal min(BigDecimal a, BigDecimal b) {
		if (a == null || b == null) {
			return a;
		}
		// On a tie the first operand wins. compareTo ignores scale, so min(2.0, 2.00) returns 2.0.
		return a.compareTo(b) <= 0 ? a : b;
	}

	public static BigDecimal max(BigDecimal a, BigDecimal b) {
		if (a == null || b == null) {
			// With one operand null the other is returned; with both null the result is null.
			return a == null ? b : a;
		}
		return a.compareTo(b) >= 0 ? a : b;
	}

	public static int compare(BigDecimal a, BigDecimal b) {
		// compare(null, -1) is 1, since null counts as zero.
		return orDefault(a, BigDecimal.ZERO).compareTo(orDefault(b, BigDecimal.ZERO));
	}

	/**
	 * Rounds to a whole multiple of the unit (null or zero: whole units), e.g. 1234 to the unit 100
	 * with FLOOR gives 1200.
	 */
	public static BigDecimal round(BigDecimal value, RoundingMode mode, BigDecimal unit) {
		if (value == null) {
			return null;
		}
		// A zero unit would make divide throw, so it falls back to whole units.
		if (unit == null || unit.signum() == 0) {
			unit = BigDecimal.ONE;
		}
		// Divides to scale 0 with the given mode and multiplies back: 1234 / 100 with FLOOR is 12,
		// times 100 is 1200. With unit 0.05, 1.23 / 0.05 = 24.6 rounds HALF_UP to 25, giving 1.25.
		// UNNECESSARY throws ArithmeticException unless the value is already a multiple of the
		// unit.
		return value.divide(unit, 0, mode).multiply(unit);
	}

	public static BigDecimal orDefault(BigDecimal value, BigDecimal defaultValue) {
		return value != null ? value : defaultValue;
	}

	public static BigDecimal plus(BigDecimal a, BigDecimal b) {
		return add(a, b);
	}

	public static BigDecimal addNullable(BigDecimal a, BigDecimal b) {
		// Despite its name it keeps add's rule: addNullable(null, null) is null and
		// addNullable(null, 4) is 4.
		return add(a, b);
	}

	public static BigDecimal minus(BigDecimal a, BigDecimal b) {
		return subtract(a, b);
	}

	/**
	 * The gap between the two, never negative: ChildrenOnlyCalculator and
	 * DefaultChildCalculator take the deduction less its adjustment with the operands in either
	 * order.
	 */
	public static BigDecimal difference(BigDecimal a, BigDecimal b) {
		BigDecimal difference = subtract(a, b);
		// For example, difference(3, 5) is -2 before abs, so 2. It is null only when both operands
		// are null; difference(null, 4) is -4 made positive, 4.
		return difference == null ? null : difference.abs();
	}

	public static BigDecimal product(BigDecimal a, BigDecimal b) {
		return multiply(a, b);
	}

	public static BigDecimal applyFactor(BigDecimal factor, BigDecimal amount) {
		return multiply(factor, amount);
	}

	public static BigDecimal atMost(BigDecimal value, BigDecimal cap) {
		return min(value, cap);
	}

	public static BigDecimal atLeast(BigDecimal value, BigDecimal floor) {
		return max(value, floor);
	}

}
