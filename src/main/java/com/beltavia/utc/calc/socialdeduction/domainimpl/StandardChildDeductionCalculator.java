/*
 * Decides each child's deduction unit and derives alimony amounts from it. calculateForRecord
 * skips children without a birth date and uses the age-limit check to send the rest to the custody
 * rule in calculateDeduction or the flag rule in calculateAlternateDeduction. Both rules first
 * return null when parents' income exceeds the cached canton rate. calculateChildDeduction sums
 * the units over all children, and calculateChildAmount sums each child's alimony rate times its
 * unit, converting that total to the period once. The ZH special residence case feeds back into
 * the flag rule through isSpecialResidenceCase.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides per child whether one deduction unit (ONE) applies or none (null), using either the
 * standard or the alternate rule.
 */
public class StandardChildDeductionCalculator extends BaseDeductionCalculator<CalculationContext> implements ChildDeductionCalculator {
	@SuppressWarnings("unused")
	private static final Logger LOG = LoggerFactory.getLogger(StandardChildDeductionCalculator.class);

	public StandardChildDeductionCalculator(CalcEnvironment calcContext, CalculationContext context) {
		super(calcContext, context);
	}

	/**
	 * Own assets are the only child field this rule ignores.
	 */
	public boolean supports(Field field) {
		// Only the listed case globals are accepted; among child fields the default branch accepts
		// every constant other than OwnAssets.
		if (field instanceof CalcCase.CalculationInputField) {
			switch ((CalcCase.CalculationInputField) field) {
			case ModuleType:
			case PeriodFrom:
			case PeriodTo:
			case TaxYear:
			case IsCouple:
				return true;
			default:
				return false;
			}
		} else if (field instanceof ChildInfo.ChildField) {
			switch ((ChildInfo.ChildField) field) {
			case OwnAssets:
				return false;
			default:
				return true;
			}
		}
		return false;
	}

	/**
	 * Calculate deduction data.
	 * 
	 * @param info       information object about the child and parent data
	 * @param parentCase information about the parent case
	 * @return the deduction amount, if applicable
	 */
	@Override
	public BigDecimal calculateDeduction(final ChildInfo info, final CalcCase parentCase) {
		// Parental income above the canton rate rules the child out before any custody check.
		if (isAboveThreshold(parentCase, info)) {
			return null;
		}
		// notInEducation is the negation of isInEducation, so every !notInEducation below means
		// the child is in education.
		boolean notInEducation = !info.isInEducation();
		boolean livesInRecord = info.isLivingInHousehold();
		// alimonyFixed reads isInCustody; alimonyCountedAlready and alimonyDistributable below
		// read isDeductionCounted and isIndexed.
		boolean alimonyFixed = info.isInCustody();
		boolean jointCustody = info.isInJointCustody();
		boolean solePersonCustody = info.isInTaxablePersonCustody();
		// Boolean.TRUE.equals treats an unset (null) flag as false.
		boolean hasExternalResidence = Boolean.TRUE.equals(info.isResidenceExternal());
		// An external residence is treated like parents living in concubinage for these rules.
		boolean hasConcubinate = info.hasParentsConcubinate() || hasExternalResidence;
		boolean alimonyContribAdult = Boolean.TRUE.equals(info.hasHigherSupport());
		boolean education = info.isEducationAcademic();
		boolean alimonyCountedAlready = info.isDeductionCounted();
		boolean alimonyDistributable = info.isIndexed();
		boolean deductionOk = false;
		// Any one of six alternatives grants the unit. E.g. a child in education with academic
		// education in sole taxable-person custody passes the fifth regardless of the other flags.
		// A child not in education passes the first with academic education alone.
		if ((notInEducation && education) || (!notInEducation && education && jointCustody && alimonyFixed)
				|| (!notInEducation && jointCustody && hasExternalResidence && alimonyFixed)
				|| (!notInEducation && education && jointCustody && !alimonyFixed && !livesInRecord && hasConcubinate && alimonyContribAdult)
				|| (!notInEducation && education && jointCustody && !alimonyFixed && !livesInRecord && !hasConcubinate)
				|| (!notInEducation && education && solePersonCustody)
				|| (!notInEducation && !education && jointCustody && !livesInRecord && hasExternalResidence && alimonyContribAdult)) {
			deductionOk = true;
		}
		// This runs after the main conditions and can override them. An already counted deduction
		// wins over a distributable one; with neither flag set the earlier outcome stands.
		if (!notInEducation && hasConcubinate && jointCustody && !alimonyFixed && !livesInRecord) {
			// E.g. take a child in education with academic education and joint custody who is not
			// in custody, does not live in the household, has concubinate parents and has higher
			// support. That child passes the fourth alternative, yet isDeductionCounted true turns
			// the result to null. The same child with isDeductionCounted false and isIndexed true
			// gets ONE even without higher support.
			if (alimonyCountedAlready) {
				deductionOk = false;
			} else if (alimonyDistributable) {
				deductionOk = true;
			}
		}
		if (deductionOk) {
			return ONE;
		}
		return null;
	}

	/**
	 *
	 * Calculate the alternate deduction.
	 * 
	 * @param info       information object about the child and parent data
	 * @param parentCase information about the parent case
	 * @return the deduction amount, if applicable
	 */
	@Override
	public BigDecimal calculateAlternateDeduction(final ChildInfo info, final CalcCase parentCase) {
		// The same income exclusion as in calculateDeduction applies before any flag is read.
		if (isAboveThreshold(parentCase, info)) {
			return null;
		}
		boolean notInEducation = !info.isInEducation();
		boolean notAbleToWork = info.isIncapacitated();
		boolean hasTaxAlimonyAll = Boolean.TRUE.equals(info.hasAlimonyFromTaxablePerson())
				|| Boolean.TRUE.equals(info.hasMinorAlimony());
		// True only when the flag is explicitly FALSE; an unset value gives false.
		boolean hasTaxAlimony = Boolean.FALSE.equals(info.hasAlimonyFromTaxablePerson());
		boolean adultAlimonyOk = Boolean.TRUE.equals(info.hasHigherSupport());
		boolean adultAlimonyNok = Boolean.FALSE.equals(info.hasHigherSupport());
		boolean minorAlimonyNOK = Boolean.FALSE.equals(info.hasMinorAlimony());
		boolean educationAcademic = info.isEducationAcademic();
		boolean hasConcubinate = info.hasParentsConcubinate();
		// hasJointFamily comes from the case's couple status, not from a child flag.
		boolean hasJointFamily = parentCase.isCouple();
		boolean isEducationCantonal = info.isEducationZone();
		// For canton ZH in the special residence case, an external residence also counts as
		// academic education.
		if(ModuleType.ZH.name().equals(parentCase.getCanton()) && isSpecialResidenceCase(parentCase,info)) {
			educationAcademic = educationAcademic || info.isResidenceExternal();
		}
		// Every branch requires academic education together with external catering or cantonal
		// education.
		boolean deductionOk = (
		(notInEducation && educationAcademic && (info.isResidenceCateringExternal() || isEducationCantonal))||
		(!notInEducation && educationAcademic && (info.isResidenceCateringExternal() || isEducationCantonal) && hasJointFamily && hasTaxAlimony)
				|| (!notInEducation && educationAcademic && (info.isResidenceCateringExternal()  || isEducationCantonal) && hasJointFamily 
						&& hasTaxAlimonyAll && adultAlimonyOk)
				|| (!notInEducation && educationAcademic && (info.isResidenceCateringExternal() || isEducationCantonal) && hasConcubinate && !notAbleToWork && adultAlimonyOk)
				|| (!notInEducation && educationAcademic && (info.isResidenceCateringExternal() || isEducationCantonal) && hasConcubinate && notAbleToWork
						&& (adultAlimonyOk || minorAlimonyNOK))
				|| (!notInEducation && educationAcademic && (info.isResidenceCateringExternal() || isEducationCantonal) && !hasConcubinate && hasTaxAlimony)
				|| (!notInEducation && educationAcademic && (info.isResidenceCateringExternal() || isEducationCantonal) && !hasConcubinate && hasTaxAlimonyAll
						&& (adultAlimonyOk || adultAlimonyNok)));
		// hasTaxAlimony needs an explicit FALSE, while hasTaxAlimonyAll needs a TRUE on either
		// alimony flag. A child with both alimony flags unset therefore passes none of the
		// alternatives that use them. The last alternative's (adultAlimonyOk || adultAlimonyNok)
		// holds whenever hasHigherSupport is set either way. E.g. a child in education with
		// academic education and external catering, parents not in concubinage and
		// hasAlimonyFromTaxablePerson explicitly FALSE passes the sixth alternative.
		if (deductionOk) {
			return ONE;
		}
		return null;
	}

	/**
	 * Is above threshold?
	 * 
	 * @param parentCase parental case
	 * @param info       information object about the child and parent data
	 * @return true if above the threshold
	 */
	@Override
	protected boolean isAboveThreshold(CalcCase parentCase, final ChildInfo info) {
		// A negative rate disables the income check. Missing income never counts as above the
		// rate. The comparison uses double values.
		if (getCached(parentCase.getCanton()).getRate() >= 0) {
			if (info.getParentsIncome() == null) {
				return false;
			}
			// E.g. with a rate of 100000, income of exactly 100000 is not above it and 100000.01
			// is.
			return info.getParentsIncome().doubleValue() > getCached(parentCase.getCanton()).getRate();
		}
		return false;
	}

	/**
	 * The standard (custody) rule applies below the age limit, the alternate (flag) rule from it
	 * on, as in BaseDeductionCalculator.
	 */
	protected boolean usesStandardDeduction(CalcCase calcCase, final ChildInfo info) {
		return isBeforeLimit(calcCase, info);
	}

	/**
	 * The ZH case of BaseDeductionCalculator.resolveDeduction: a child exactly at the age limit,
	 * for whom an external residence counts as academic education.
	 */
	protected boolean isSpecialResidenceCase(CalcCase calcCase, final ChildInfo info) {
		return isAtLimit(calcCase, info);
	}

	/**
	 * Both public totals go through this method, so each child's birth-date check and rule choice
	 * are made here, once per child on each call.
	 */
	protected BigDecimal calculateForRecord(CalcCase calcCase, final ChildInfo info) {
		// A child without a birth date contributes nothing.
		if (info.getBirthDate() == null) {
			return null;
		}
		// choose the standard or the alternate rule for this child
		if (usesStandardDeduction(calcCase, info)) {
			return calculateDeduction(info, calcCase);
		} else {
			return calculateAlternateDeduction(info, calcCase);
		}
	}

	@Override
	public BigDecimal calculateChildDeduction(CalcCase calcCase, final ChildInfo... infos) {
		// infos is a varargs array; a call with no children passes an empty array rather than
		// null.
		BigDecimal result = null;
		// With no children the sum is null, not zero.
		for (ChildInfo info : infos) {
			result = DecimalOps.add(result, calculateForRecord(calcCase, info));
		}
		return result;
	}

	protected BigDecimal calculateRemainder(CalcCase calcCase, final ChildInfo info) {
		// getModel is cast to CalculationContext to read the alimony rate, which
		// BigDecimal.valueOf converts from its primitive value. Scaling by the unit from
		// calculateForRecord means the amount follows the same per-child decision as
		// calculateChildDeduction.
		final BigDecimal deduction = calculateForRecord(calcCase, info);
		// The remainder is the alimony rate scaled by the child's deduction unit, so a child
		// without a deduction yields no remainder.
		return DecimalOps.multiply(BigDecimal.valueOf(((CalculationContext) getModel()).getAlimonyRate()), deduction);
	}

	@Override
	public BigDecimal calculateChildAmount(final CalcCase calcCase, final ChildInfo... infos) {
		BigDecimal remainderAggregate = null;
		for (ChildInfo info : infos) {
			// With two qualifying children and one excluded by income, the aggregate holds two
			// remainders before the single period conversion.
			remainderAggregate = DecimalOps.add(remainderAggregate, calculateRemainder(calcCase, info));
		}
		// Remainders are summed first and converted to the period only once.
		return toPeriodAmount(calcCase, remainderAggregate);
	}

	@Override
	protected BigDecimal calculateExtra(CalcCase calcCase, final ChildInfo info) {
		// This rule grants no extra amount.
		return null;
	}
}
