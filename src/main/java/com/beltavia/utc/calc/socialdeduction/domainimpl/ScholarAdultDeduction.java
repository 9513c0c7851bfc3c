/*
 * Splits a child's education deduction into a scholar phase and an adult phase, chosen by
 * comparing yearsBetween with the rule's countB. calculateWithK maps a STANDARD request to one of
 * two shared case sets and weights calculateOne's grant by the FlagContext factors, while
 * calculateOne gates each phase by its year window before delegating to StandardDeduction. The
 * public static eligibility predicates are also used by ScholarAdultAdjustment, and
 * calculateWithFallback and calculateByEligibility use them to turn a missing or borderline amount
 * into ONE or null.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.FlagContext;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/**
 * ScholarAdultDeduction restricts deduction based on time within scholar
 * v. over adult.
 */
public class ScholarAdultDeduction extends StandardDeduction {

	/**
	 * Fixed case sets that calculateWithK substitutes for a STANDARD request; filled once in the
	 * static block and only read afterwards in the code shown.
	 */
	private static final Set<EducationCase> scholarOnlyTypes = new HashSet<EducationCase>();
	private static final Set<EducationCase> scholarAdultTypes = new HashSet<EducationCase>();
	static {
		scholarOnlyTypes.add(EducationCase.SCHOLAR);
		scholarAdultTypes.add(EducationCase.SCHOLAR);
		scholarAdultTypes.add(EducationCase.ADULT);
	}

	/**
	 * Create a ScholarAdultDeduction
	 */
    public ScholarAdultDeduction(CalcEnvironment ctx, CalculationContext base) {
    	super(ctx, base);
    }

    /**
     * Return our rule
     */
    public FlagContext getRule() {
    	return ((FlagContext) super.getBaseRule());
    }

    // Scholar below the rule's scholar count, adult otherwise
    protected EducationCase resolveStatus(CalcCase cc, ChildInfo child) {
    	EducationCase eduCase;
		// Example: with countB 3, a difference of 2 years gives SCHOLAR, and 3 or more gives
		// ADULT.
		int diff = yearsBetween(cc, child);
		if(diff < getRule().getCountB()) {
			eduCase = EducationCase.SCHOLAR;
		} else {
			eduCase =  EducationCase.ADULT;
		}
		return eduCase;
    }

	@Override
	protected BigDecimal calculateWithK(Set<EducationCase> types, CalcCase cc, RetentionContext ctx, ChildInfo child) {
		BigDecimal amt,result = null;

		// Resolve the type.
		Set<EducationCase> eduSet = types;
		// Only a STANDARD request is resolved; any other set is used as passed, so a caller can
		// ask for SCHOLAR and ADULT together directly.
		if (types.contains(EducationCase.STANDARD)) {
			EducationCase eduCase = resolveStatus(cc, child);
			if (eduCase == null) {
				return null;
			}

			switch (eduCase) {
			case SCHOLAR:
				eduSet = scholarOnlyTypes;
				break;
			case ADULT:
				eduSet = scholarAdultTypes;
				break;
			default:
				// null by def.
				return null;
			}
		}

		// ADULT takes priority over SCHOLAR, and when both are in the set the weights add up:
		// factorA 0.5 plus rate 0.25 with an adult grant of ONE gives 0.75. A null or zero adult
		// grant leaves the result null.
		if (eduSet.contains(EducationCase.ADULT)) {
			BigDecimal eduAmt = calculateOne(EducationCase.ADULT, cc, child);
			if (eduAmt != null && eduAmt.signum() != 0) {
				double d = getRule().getFactorA();
				if (eduSet.contains(EducationCase.SCHOLAR)) {
					d += getRule().getRateAt(0);
				}

				BigDecimal a = BigDecimal.valueOf(d);
				result = DecimalOps.add(result, DecimalOps.multiply(a, eduAmt));
			}
		}
		else if (eduSet.contains(EducationCase.SCHOLAR)) {
			BigDecimal eduAmt = calculateOne(EducationCase.SCHOLAR, cc, child);
			BigDecimal a = BigDecimal.valueOf(getRule().getRateAt(0));
			result = DecimalOps.add(result, DecimalOps.multiply(a, eduAmt));
		}

		return result;
	}

	@Override
	public BigDecimal calculateOne(EducationCase type, CalcCase cc, ChildInfo child) {
		// A STANDARD request is replaced by the phase from resolveStatus, so the year windows
		// below apply to it.
		if (type == EducationCase.STANDARD) {
			type = resolveStatus(cc, child);
		}

		switch (type) {
		case SCHOLAR:
			if (!isWithinYears(cc, child,  getRule().getCountB())) {
				return null;
			}
			break;
		case ADULT:
			// The adult phase needs isBeforeLimit to be false, residence and catering to be
			// external, and the child within countA years; failing any returns null. Other cases
			// such as PRE_SCHOLAR skip these gates.
			if (isBeforeLimit(cc, child) || !child.isResidenceCateringExternal()) {
				return null;
			}

			if (!isWithinYears(cc, child,  getRule().getCountA())) {
				return null;
			}
			break;
		}

		BigDecimal eduAmt = super.calculateOne(type, cc, child);

		// Past the gates, null, zero and one pass through; any other amount becomes ONE when the
		// child amount is non-zero, and null otherwise.
		if (eduAmt == null || eduAmt.signum() == 0 || eduAmt.compareTo(ONE) == 0) {
			return eduAmt;
		}
		ChildDeductionCalculator cdc = resolveWith(ModuleType.CH, ChildDeductionCalculator.class);
		BigDecimal childAmt = cdc.calculateChildAmount(cc, child);
		if (childAmt == null || childAmt.signum() == 0) {
			return null;
		}

		return ONE;
	}

	@Override
	protected BigDecimal calculateExtra(CalcCase cc, ChildInfo child) {

		// Calls the superclass calculateOne directly, so neither the phase resolution nor the year
		// windows of this class's calculateOne apply here.
		BigDecimal eduAmt = super.calculateOne(EducationCase.STANDARD, cc, child);

		if (eduAmt == null || eduAmt.signum() == 0 || eduAmt.compareTo(BigDecimal.ONE) == 0) {
			return eduAmt;
		}
		ChildDeductionCalculator cdc = resolveWith(ModuleType.CH, ChildDeductionCalculator.class);
		BigDecimal childAmt = cdc.calculateChildAmount(cc, child);
		if (childAmt == null || childAmt.signum() == 0) {
			return null;
		}

		return ONE;
	}

	@Override
	public BigDecimal calculateWithFallback(ChildInfo child, CalcCase cc) {
		// A non-null result wins; only a null result is replaced by ONE when either static
		// eligibility test holds.
		BigDecimal results = super.calculateWithFallback(child, cc);

		if (results == null) {
			if (isScholarEligible(child, cc)) {
				return ONE;
			}
		}

		if (results == null && isAdultEligible(child, cc)) {
			return ONE;
		}
		return results;
	}

	public static boolean isScholarEligible(ChildInfo child, CalcCase cc) {
		boolean parentsConcubinated = child.hasParentsConcubinate();
		boolean eduAcademia = child.isEducationAcademic();
		boolean cf = child.isInTaxablePersonCustody();
		boolean hkf = child.hasOwnHousehold();
		boolean custf = child.isInCustody();
		return parentsConcubinated && eduAcademia && (cf||hkf) && custf;
	}

	public static boolean isAdultEligible(ChildInfo child, CalcCase cc) {
		boolean parentsConcubinated = child.hasParentsConcubinate();
		boolean eduAcademia = child.isEducationAcademic();
		boolean hkf = child.hasOwnHousehold();
		boolean cf = child.isLivingInHousehold();
		boolean custf = child.isInCustody();

		// hasHigherSupport may be null, which counts as no higher support here.
		boolean msupf = Boolean.TRUE.equals(child.hasHigherSupport());
		return parentsConcubinated && eduAcademia && hkf && !(cf || custf)  && msupf;
	}

	@Override
	protected boolean meetsIncomeThreshold(CalcCase cc, ChildInfo child) {
		// only if relevant though.
		if (isIncomeRelevant(child)) {
			// When income is relevant, a missing received amount or one below factorB fails the
			// threshold; otherwise the check passes.
			if (child.getAdultReceivedAmount() == null || child.getAdultReceivedAmount().doubleValue() < getRule().getFactorB()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public BigDecimal calculateByEligibility(ChildInfo child, CalcCase cc) {
		// Primary eligibility is checked first and decides alone: ONE if the income threshold is
		// met, else null. Secondary eligibility grants ONE only while the upper threshold is not
		// met. Only when neither holds does the superclass decide.
		if (isPrimaryEligible(child, cc)) {
			if (!meetsIncomeThreshold(cc, child)) {
				return null;
			}
			return ONE;
		}

		if (isSecondaryEligible(child, cc)) {
			if(meetsUpperThreshold(child)) {
				return null;
			}
			return ONE;
		}


		return super.calculateByEligibility(child, cc);
	}

	public static boolean isPrimaryEligible(ChildInfo child, CalcCase cc) {
		boolean eduAcademia = child.isEducationAcademic();
		boolean edu = child.isInEducation();
		boolean cateringResident = child.isResidenceCateringExternal();
		boolean incapacitated = child.isIncapacitated();

		// Primary eligibility needs non-academic education with external residence and catering
		// for an incapacitated child; secondary instead needs academic education and alimony from
		// the taxable person.
		return !eduAcademia && edu && cateringResident && incapacitated;
	}

	public static boolean isSecondaryEligible(ChildInfo child, CalcCase cc) {
		boolean eduAcademia = child.isEducationAcademic();
		boolean edu = child.isInEducation();
		boolean cateringResident = child.isResidenceCateringExternal();
		boolean alimonyReceived = Boolean.TRUE.equals(child.hasAlimonyFromTaxablePerson());

		return eduAcademia && edu && cateringResident &&  alimonyReceived;
	}

	public static boolean matchesLimit(ChildInfo child, CalcCase cc, CalculationContext rule) {
		// True only when every condition holds: within the rule's limit, not excluded, no parental
		// concubinage, child neither in the household nor in custody, in joint custody, residing
		// externally and with secured main support; null Boolean flags count as false.
		boolean excluded = cc.isExcluded();

		// Check conditions
		boolean parentsConcubinated = child.hasParentsConcubinate();
		boolean lessThanLimit  = isWithinLimit(cc, child, rule);
		boolean care = child.isLivingInHousehold();
		boolean custody = child.isInCustody();
		boolean jointCustody = child.isInJointCustody();
		boolean residenceExternal = Boolean.TRUE.equals(child.isResidenceExternal());
		boolean securedMainSupport = Boolean.TRUE.equals(child.hasHigherSupport());


		return lessThanLimit && !excluded && !parentsConcubinated && !care && !custody && jointCustody && residenceExternal && securedMainSupport;
	}

	@Override
	public CalcSettings getBaseRule() {
		return getRule();
	}
}
