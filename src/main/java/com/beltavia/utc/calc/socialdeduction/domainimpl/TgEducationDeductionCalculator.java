/*
 * Education deduction for children that classifies each child by the count from countFor and by
 * the external catering flag. A STANDARD request is mapped to a group of cases, and the single
 * amount of the group's leading case is scaled by factors from the IndexedCountContext rules.
 * calculateOne checks the count against the range of the category, then always asks the CH
 * education calculator for its STANDARD amount. When that amount is partial and the residence is
 * not external, it falls back to the CH child deduction. calculateExtra applies the same fallback,
 * gated by isEligibleFor.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.IndexedCountContext;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

public class TgEducationDeductionCalculator extends StandardDeduction {
	
	/**
	 * Each standard category maps to one of these groups. The group's leading case picks which
	 * single amount is scaled in calculateWithK.
	 */
	private static final Set<EducationCase> preScholarGroup = new HashSet<EducationCase>();
	private static final Set<EducationCase> postScholarGroup = new HashSet<EducationCase>();
	private static final Set<EducationCase> adultGroup = new HashSet<EducationCase>();
	private static final Set<EducationCase> incapacitatedGroup = new HashSet<EducationCase>();

	static {
		// Filled once at class load and only read afterwards. SCHOLAR belongs to three groups,
		// which is why the ADULT and POST_SCHOLAR branches of calculateWithK add factor(0) for
		// them.
		preScholarGroup.add(EducationCase.PRE_SCHOLAR);
		preScholarGroup.add(EducationCase.SCHOLAR);

		postScholarGroup.add(EducationCase.SCHOLAR);
		postScholarGroup.add(EducationCase.POST_SCHOLAR);
		

		adultGroup.add(EducationCase.SCHOLAR);
		adultGroup.add(EducationCase.ADULT);
		
		// Alone in its group, so calculateWithK always reaches the ADULT_INCAPACITATED branch for
		// it.
		incapacitatedGroup.add(EducationCase.ADULT_INCAPACITATED);

	}

	public TgEducationDeductionCalculator(CalcEnvironment model, IndexedCountContext rules) {
		super(model, rules);
	}

	/**
	 * Only delegates; this class holds no instance state of its own to clear.
	 */
	@Override
	public void reset() {
		super.reset();
	}

	public IndexedCountContext getRules() {
		return (IndexedCountContext) super.getRuleBase();
	}

	/**
	 * Only counts at or above countStart with external catering are split further. For example,
	 * with start 16, A 20 and B 25, count 18 is POST_SCHOLAR, 22 is ADULT and 26 is
	 * ADULT_INCAPACITATED. Everything else is SCHOLAR.
	 */
	protected EducationCase classify(CalcCase taxCase, ChildInfo child) {
		int ordinal = countFor(taxCase, child);
		if (ordinal >= getRules().getCountStart()
				&& child.isResidenceCateringExternal()) {
			if (ordinal < getRules().getCountA() && ordinal >= getRules().getCountStart()) {
				return EducationCase.POST_SCHOLAR;
			} else if (ordinal >= getRules().getCountA()
					&& ordinal <= getRules().getCountB()) {
				// Both bounds are inclusive. With A at 20 and B at 25, counts 20 and 25 are both
				// ADULT.
				return EducationCase.ADULT;
			} else
				return EducationCase.ADULT_INCAPACITATED;
		} else
			return EducationCase.SCHOLAR;
	}

	/**
	 * Resolves a standard case to its group of cases and scales the single
	 * amount of the group's leading case by the group's factor.
	 */
	@Override
	protected BigDecimal calculateWithK(Set<EducationCase> cases,
			CalcCase deductionCase, RetentionContext allocation,
			ChildInfo child) {
		BigDecimal amount = null;
		Set<EducationCase> set = cases;
		// Only a set holding STANDARD is resolved through classify. Any other set is priced
		// exactly as given.
		if (set.contains(EducationCase.STANDARD)) {
			EducationCase category = classify(deductionCase, child);
			if (category == null)
				return null;
			switch (category) {
			case SCHOLAR:
				set = preScholarGroup;
				break;
			case POST_SCHOLAR:
				set = postScholarGroup;
				break;
			case ADULT:
				set = adultGroup;
				break;
			case ADULT_INCAPACITATED:
				set = incapacitatedGroup;
				break;
			default:
				return null;
			}
		}
		// The branch order matters: ADULT wins over POST_SCHOLAR, then ADULT_INCAPACITATED, then
		// SCHOLAR. So a group holding SCHOLAR and ADULT is priced as ADULT with factorB plus
		// factor(0), e.g. 1.5 + 1 = 2.5 times the ADULT amount.
		if (set.contains(EducationCase.ADULT)) {
			BigDecimal current = calculateOne(EducationCase.ADULT,
 deductionCase,
					child);
			if (current != null && current.signum() != 0) {
				// BigDecimal.valueOf goes through the double's shortest decimal string, so a
				// factor of 1.5 becomes exactly 1.5.
				double factor = getRules().getFactorB();
				if (set.contains(EducationCase.PRE_SCHOLAR)
						|| set.contains(EducationCase.SCHOLAR))
					factor += getRules().getFactor(0);

				amount = DecimalOps.add(amount, DecimalOps.multiply(BigDecimal.valueOf(factor),current));
			}
		} else if (set.contains(EducationCase.POST_SCHOLAR)) {
			BigDecimal current = calculateOne(EducationCase.POST_SCHOLAR,
 deductionCase,
					child);
			if (current != null && current.signum() != 0) {
				// For example, the postScholarGroup with factorA at 0.5 and factor(0) at 1 takes
				// the POST_SCHOLAR amount 1.5 times.
				double factor = getRules().getFactorA();
				if (set.contains(EducationCase.PRE_SCHOLAR)
						|| set.contains(EducationCase.SCHOLAR))
					factor += getRules().getFactor(0);
				amount = DecimalOps.add(amount, DecimalOps.multiply(BigDecimal.valueOf(factor),current));
			}
		} else if (set.contains(EducationCase.ADULT_INCAPACITATED)) {
			BigDecimal current = calculateOne(
					EducationCase.ADULT_INCAPACITATED, deductionCase, child);
			// Here the single amount only gates the result. The value returned is factor(0)
			// itself, not a product.
			if (current != null && current.signum() != 0)
				amount = (BigDecimal.valueOf(getRules().getFactor(0)));
		} else if (set.contains(EducationCase.SCHOLAR)) {
			// Only the preScholarGroup, or a set whose only priced case is SCHOLAR, gets here. A
			// set holding just PRE_SCHOLAR matches no branch and gives null.
			double factor = getRules().getFactor(0);
			BigDecimal current = calculateOne(EducationCase.SCHOLAR,
 deductionCase, child);
			if (current != null && current.signum() != 0) 
				amount = DecimalOps.multiply(BigDecimal.valueOf(factor),current);
		}
		// Stays null when no case in the set matched or the single amount was null or zero.
		return amount;
	}

	/**
	 * Returns null when the child's count lies outside the range of the
	 * category, else the standard amount, limited by the child amount.
	 */
	@Override
	protected BigDecimal calculateOne(EducationCase category,
			CalcCase calcCase, ChildInfo child) {

		// These range checks repeat the bounds in classify. A category whose count falls outside
		// its range yields null before any calculator is asked.
		int ordinal = countFor(calcCase, child);
		// STANDARD is first replaced by its classification, so it passes the same range check as
		// the case it maps to.
		if (category == EducationCase.STANDARD)
			category = classify(calcCase, child);
		switch (category) {
		// PRE_SCHOLAR, like the categories handled by default, passes with no range check.
		case PRE_SCHOLAR:
			break;
		case SCHOLAR:
			// SCHOLAR passes when the count is below countStart or catering is not external, which
			// is exactly the complement of the test in classify.
			if (!(ordinal < getRules().getCountStart() || !child
					.isResidenceCateringExternal()))
				return null;
			break;
		case POST_SCHOLAR:
			if (!(countFor(calcCase, child) >= getRules()
					.getCountStart()
					&& child.isResidenceCateringExternal() && countFor(
					calcCase, child) < getRules().getCountA()))
				return null;
			;
			break;
		case ADULT:
			if (!((countFor(calcCase, child) >= getRules().getCountA() && countFor(
					calcCase, child) <= getRules().getCountB()) && child
					.isResidenceCateringExternal()))
				return null;
			;
			break;
		case ADULT_INCAPACITATED:
			// Unlike classify, this case needs only a count above countB, without external
			// catering.
			if (countFor(calcCase, child) <= getRules()
					.getCountB())
				return null;
			;
			break;
		// For example, with a reduction limit of 18, a count of 17 passes and 18 gives null.
		case TAX_REDUCTION:
			if (!(countFor(calcCase, child) < getRules()
					.getReductionLimit()))
				return null;
			;
			break;
		default:
			break;
		}

		// The calculator is always asked for STANDARD, whatever category passed the range check.
		EducationDeductionCalculator standardCalculator = 
				getService(ModuleType.CH, EducationDeductionCalculator.class);
		BigDecimal amount = standardCalculator.calculateEducationAmount(
				EducationCase.STANDARD,  calcCase, child);
		// An external residence keeps the calculator's amount. Otherwise any other amount becomes
		// ONE if a child amount exists, else null.
		if (child.isResidenceExternal() || amount == null || amount.signum() == 0 || amount.compareTo(BigDecimal.ONE) == 0)
			return amount;
			// Reached only for a residence that is not external with a partial amount. For
			// example, 0.5 becomes ONE when the child amount is non-zero.
			BigDecimal base = getService(ModuleType.CH, ChildDeductionCalculator.class).calculateChildAmount(calcCase, child);
			if (base != null && base.signum() != 0) amount = ONE; else amount=null;
			return amount;
	}



	/**
	 * Null when not eligible. Otherwise it follows the same amount rule as the end of
	 * calculateOne.
	 */
	@Override
	protected BigDecimal calculateExtra(CalcCase calcCase, ChildInfo child) {
		// isEligibleFor is inherited. When it fails, neither CH calculator is called.
		if (isEligibleFor(calcCase, child)) {
			EducationDeductionCalculator standardCalculator = 
					getService(ModuleType.CH, EducationDeductionCalculator.class);
			BigDecimal amount = standardCalculator.calculateEducationAmount(
					EducationCase.STANDARD, calcCase, child);
			if (child.isResidenceExternal() || amount == null || amount.signum() == 0 || amount.compareTo(BigDecimal.ONE) == 0) 
				return amount;
				BigDecimal base = getService(ModuleType.CH, ChildDeductionCalculator.class).calculateChildAmount(calcCase, child);
				if (base != null && base.signum() != 0) amount = ONE; else amount=null;
				return amount;
		}
		return null;
	}

	/**
	 * getRules must read super.getRuleBase. Calling this override from there would recurse without
	 * end.
	 */
	@Override
	public CalcSettings getRuleBase() {
		return getRules();
	}
	

}
