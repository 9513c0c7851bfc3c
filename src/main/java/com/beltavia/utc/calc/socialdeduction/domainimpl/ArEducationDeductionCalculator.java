/*
 * Turns the STANDARD education case into age bands (pre-scholar, scholar, adult), bounded by
 * getPreScholarLimit, getScholarLimit and getCount, and prices each band with its own rate from
 * BigDecimalContext. calculateWithK picks the child's band, widens it to include every younger
 * band and adds up the rates of those bands. It multiplies that sum by the inherited STANDARD
 * amount that calculateOne returns for the highest band. calculateOne returns that amount only
 * when the child's age actually falls in the requested band.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.BigDecimalContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.RuleContext;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * A rule with individual bands for varying ages
 * 
 */
public class ArEducationDeductionCalculator extends StandardDeduction {

	/**
	 * The sets are cumulative: each band includes every younger band, which drives the rate sums
	 * below. They are shared statics and must not be modified.
	 */
	private static final Set<EducationCase> PRE_SCHOLAR_ONLY = new HashSet<>();
	private static final Set<EducationCase> UP_TO_SCHOLAR = new HashSet<>();
	private static final Set<EducationCase> ALL_AGES = new HashSet<>();

	static {
		PRE_SCHOLAR_ONLY.add(EducationCase.PRE_SCHOLAR);

		UP_TO_SCHOLAR.add(EducationCase.PRE_SCHOLAR);
		UP_TO_SCHOLAR.add(EducationCase.SCHOLAR);

		ALL_AGES.add(EducationCase.PRE_SCHOLAR);
		ALL_AGES.add(EducationCase.SCHOLAR);
		ALL_AGES.add(EducationCase.ADULT);
	}

	public ArEducationDeductionCalculator(CalcEnvironment root, RuleContext parent) {
		// The definition must be a BigDecimalContext, since getParams casts it.
		super(root, parent);
	}

	public BigDecimalContext getParams() {
		return (BigDecimalContext) super.getDefinition();
	}

	@Override
	protected BigDecimal calculateWithK(Set<EducationCase> cases, CalcCase calcCase, RetentionContext retention, ChildInfo child) {
		BigDecimal result = null;
		// bandCases starts as the caller's set and is replaced only for STANDARD; it is only read,
		// never modified, so the shared static sets stay unchanged.
		Set<EducationCase> bandCases = cases;
		// Only STANDARD is replaced by the child's age band; any other case set is used exactly as
		// passed in.
		if (cases.contains(EducationCase.STANDARD)) {

			EducationCase band = resolveBand(calcCase, child); // The band derived from the age
			// The resolveBand shown here always returns one of the three bands, so the null check
			// and the default branch only take effect if an override returns something else.
			if (band == null) {
				return null;
			}
			switch (band) {
			case PRE_SCHOLAR:
				bandCases = PRE_SCHOLAR_ONLY;
				break;
			case SCHOLAR:
				bandCases = UP_TO_SCHOLAR;
				break;
			case ADULT:
				bandCases = ALL_AGES;
				break;
			default:
				return null;
			}
		}

		// Rates accumulate across bands, e.g. ADULT uses D + C + rate 0: with 100 + 50 + 30 and
		// amount ONE the result is 180. The amount comes from the highest band only.
		if (bandCases.contains(EducationCase.ADULT)) {
			// For ADULT, calculateOne also needs external residence with catering and an age below
			// the count. With limits 6 and 16 and a count of 25, a child aged 25 is in the ADULT
			// band but gets null here.
			BigDecimal amount = calculateOne(EducationCase.ADULT, calcCase, child);
			if (amount == null || amount.signum() == 0) {
				return null;
			}

			// AmountD is the rate used for the adult band, AmountC the rate for the scholar band,
			// and getRateAt(0) the rate for the pre-scholar band.
			BigDecimal rate = getParams().getAmountD();
			// A set holding ADULT and SCHOLAR but not PRE_SCHOLAR gives D + C without rate 0.
			if (bandCases.contains(EducationCase.SCHOLAR)) { // Includes SCHOLAR
				rate = DecimalOps.add(rate, getParams().getAmountC());

				if (bandCases.contains(EducationCase.PRE_SCHOLAR)) {
					rate = DecimalOps.add(rate, BigDecimal.valueOf(getParams().getRateAt(0)));
				}
			}
			result = DecimalOps.multiply(rate, amount);
		} else if (bandCases.contains(EducationCase.SCHOLAR)) {
			// A passed set holding SCHOLAR alone skips the pre-scholar rate; the SCHOLAR amount
			// still requires the age to lie in the scholar band.
			BigDecimal amount = calculateOne(EducationCase.SCHOLAR, calcCase, child);
			if (amount == null || amount.signum() == 0) {
				return null;
			}

			BigDecimal rate = getParams().getAmountC();

			if (bandCases.contains(EducationCase.PRE_SCHOLAR)) {
				rate = DecimalOps.add(rate, BigDecimal.valueOf(getParams().getRateAt(0)));
			}
			result = DecimalOps.multiply(rate, amount);
		} else if (bandCases.contains(EducationCase.PRE_SCHOLAR)) {
			// In this branch the amount goes straight into the product, with no early return for
			// null or zero.
			BigDecimal amount = calculateOne(EducationCase.PRE_SCHOLAR, calcCase, child);
			result = DecimalOps.multiply(BigDecimal.valueOf(getParams().getRateAt(0)), amount);
		}
		// Null when the set holds none of the three bands, for example an empty set.
		return result;
	}

	/**
	 * Returns the inherited STANDARD amount only when the age falls inside the requested band, and
	 * null otherwise. STANDARD first resolves to the child's own band.
	 */
	@Override
	public BigDecimal calculateOne(EducationCase educationCase, CalcCase calcCase, ChildInfo child) {
		int age = getAge(calcCase, child);
		// A STANDARD request always maps to the child's own band, so only the ADULT catering and
		// count conditions, or a null inherited amount, can still make the result null.
		if (educationCase == EducationCase.STANDARD) {
			educationCase = resolveBand(calcCase, child);
		}
		if (educationCase == EducationCase.PRE_SCHOLAR) {
			// With limits 6 and 16, a PRE_SCHOLAR request for a child aged 8 returns null, since
			// only ages below 6 qualify.
			if (age < getParams().getPreScholarLimit()) {
				return super.calculateOne(EducationCase.STANDARD, calcCase, child);
			}
		} else if (educationCase == EducationCase.SCHOLAR) {
			if (age >= getParams().getPreScholarLimit() && age < getParams().getScholarLimit()) {
				return super.calculateOne(EducationCase.STANDARD, calcCase, child);
			}
		} else if (educationCase == EducationCase.ADULT) {
			// Count is the exclusive upper age for ADULT, which also requires external residence
			// with catering.
			if (age >= getParams().getScholarLimit() && age < getParams().getCount()
					&& child.isResidenceCateringExternal()) {
				return super.calculateOne(EducationCase.STANDARD, calcCase, child);
			}
		}
		return null;
	}

	@Override
	protected BigDecimal calculateExtra(CalcCase calcCase, ChildInfo child) {
		// The ONE marker depends only on isEligibleFor, not on the child's band.
		if (isEligibleFor(calcCase, child)) {
			// Returns the ONE marker, not an amount.
			return BigDecimal.ONE;
		}
		return null;
	}

	/**
	 * Limits are exclusive upper bounds. With limits 6 and 16, age 6 is SCHOLAR and age 16 is
	 * ADULT; ages at or above the count are ADULT here too.
	 */
	protected EducationCase resolveBand(CalcCase calcCase, ChildInfo child) {
		int age = getAge(calcCase, child);
		if (age < getParams().getPreScholarLimit()) {
			return EducationCase.PRE_SCHOLAR;
		} else if (age < getParams().getScholarLimit()) {
			return EducationCase.SCHOLAR;
		} else {
			return EducationCase.ADULT;
		}
	}

	@Override
	public CalcSettings getDefinition() {
		return getParams();
	}
}
