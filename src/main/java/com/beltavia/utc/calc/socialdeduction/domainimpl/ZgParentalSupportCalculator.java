/*
 * For a child up to the configured year index, yields either a parental amount or a third-party
 * top-up for external care. parentalAmount and thirdPartyChildAmount both compute the top-up with
 * calculateTopUp. The parental amount survives only when it strictly exceeds the top-up; otherwise
 * the top-up is paid, so at most one of the two is positive. The share comes from the ZG
 * EducationDeductionCalculator through parentalChildAmount, and the saving rate and year index
 * from the SimpleContext returned by getParams, so the constructor's context must be one.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;
import com.beltavia.utc.calc.socialdeduction.parameters.RuleContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SimpleContext;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Child benefit rule whose parameters come from a SimpleContext; it yields either a parental
 * amount or a third-party top-up, never both for one child.
 */
public class ZgParentalSupportCalculator extends ChildBenefitDeduction {


	public ZgParentalSupportCalculator(CalcEnvironment root, RuleContext parent) {
		super(root, parent);
	}

	public SimpleContext getParams() {
		return (SimpleContext) super.getDefinition();
	}

	@Override
	public BigDecimal calculateByCategory(Set<SupportType> types, CalcCase calcCase, ChildInfo child) {
		// Stays null outside the age limit or when neither type check passes.
		BigDecimal result = null;
		// The year index serves as the maximum age, inclusive at both ends.
		if (isWithinAgeLimit(calcCase, child, getParams().getYearIndex())) {
			if (containsOrStandard(types, SupportType.PARENTAL))
				result = parentalAmount(calcCase, child);
			// When both checks pass, the third-party result is added to the parental one; of the
			// two, only one is above zero for a child.
			if (containsOrStandard(types, SupportType.THIRD_PARTY))
				result = DecimalOps.add(result, thirdPartyChildAmount(calcCase, child));
		}
		return result;
	}

	/**
	 * @return true if age is within the allowed age: 0 &lt;= x &lt;= maxAge
	 */
	private boolean isWithinAgeLimit(CalcCase calcCase, ChildInfo child, int maxAge) {
		// getAge comes from the base class; a negative age fails the lower bound.
		int age = getAge(calcCase, child);
		return age >= 0 && age <= maxAge;
	}

	@Override
	protected BigDecimal thirdPartyChildAmount(CalcCase calcCase, ChildInfo child) {
		BigDecimal topUp = calculateTopUp(calcCase, child);
		// Calling parentalAmount runs calculateTopUp a second time for the same child.
		BigDecimal parental = parentalAmount(calcCase, child);
		// The top-up applies only when there is no parental amount or the parental amount is
		// strictly below it. An equal or higher parental amount gives zero.
		if (parental != null && (topUp == null || !(parental.doubleValue() < topUp.doubleValue()))) {
			return BigDecimal.ZERO;
		} else {
			return topUp;
		}
	}

	/**
	 * External care costs left after received and otherwise paid amounts,
	 * capped by the saving rate limit.
	 */
	private BigDecimal calculateTopUp(CalcCase calcCase, ChildInfo child) {
		BigDecimal result = null;
		// Without allowed external care, with costs of zero or less, or with a null third-party
		// share, the top-up stays null.
		if (child.isAllowExternalCare()) {
			BigDecimal costs = child.getExternalCareCosts();
			if (DecimalOps.compare(costs, BigDecimal.ZERO) > 0) {
				BigDecimal thirdParty = calculateForBeneficiary(SupportType.THIRD_PARTY, calcCase, child);
				if (thirdParty != null) {
					BigDecimal received = child.getExternalCareReceived();
					BigDecimal paidByOther = child.getExternalCarePaidByOther();
					// Without external residence the limit is the saving rate itself. With it, the
					// limit is the rate times the third-party amount, e.g. 0.5 × 800 = 400.
					BigDecimal limit = BigDecimal.valueOf(getParams().getSavingRate());
					if (child.isResidenceExternal())
						limit = DecimalOps.multiply(BigDecimal.valueOf(getParams().getSavingRate()), thirdParty);
					// Example: costs 1000, received 300, paid by others 200 gives max(700, 0) -
					// 200 = 500, then min(500, 400) = 400.
					result = DecimalOps.min(
							DecimalOps.max(
									DecimalOps.subtract(DecimalOps.max(DecimalOps.subtract(costs, received), BigDecimal.ZERO),
											paidByOther),
									BigDecimal.ZERO),
							limit);
					// The remaining costs below the limit are paid in full; only a negative limit
					// (a negative saving rate) would take the top-up below zero, and it gives zero.
					if (result.doubleValue() < 0)
						result = BigDecimal.ZERO;
				}
			}
		}
		return result;
	}

	@Override
	protected BigDecimal parentalAmount(CalcCase calcCase, ChildInfo child) {
		BigDecimal result = null;
		// Only academic education or external residence produce a parental amount; any other child
		// gives null.
		if (child.isEducationAcademic() || child.isResidenceExternal()) {
			// parentalChildAmount already returns null outside the age limit.
			BigDecimal amount = parentalChildAmount(calcCase, child);
			// The share is scaled by the saving rate and rounded before it is compared with the
			// top-up.
			amount = DecimalOps.multiply(BigDecimal.valueOf(getParams().getSavingRate()), amount);
			amount = applyRounding(calcCase, amount);
			// The same top-up that thirdPartyChildAmount pays, so the two methods agree on which
			// side wins.
			BigDecimal topUp = calculateTopUp(calcCase, child);
			result = amount;
			// The parental amount is kept only if no top-up exists or it strictly exceeds the
			// top-up. On a tie it is dropped, so the third-party path pays the top-up instead.
			if (!(result != null && (topUp == null || topUp != null && result.doubleValue() > topUp.doubleValue())))
				result = null;
		}
		return result;
	}

	@Override
	protected BigDecimal parentalChildAmount(CalcCase calcCase, ChildInfo child) {
		if (!isWithinAgeLimit(calcCase, child, getParams().getYearIndex())) {
			return null;
		}
		// Share for the standard education case from the ZG module's calculator.
		BigDecimal amount = resolveWith(ModuleType.ZG, EducationDeductionCalculator.class)
				.calculateEducationAmount(EducationDeductionCalculator.EducationCase.STANDARD, calcCase, child);
		// With external residence, a child in the household keeps the education amount. Otherwise
		// the inherited ONE or HALF constant is returned depending on custody.
		if (child.isResidenceExternal()) {
			if (child.isLivingInHousehold())
				return amount;
			// Outside the household, custody alone decides and the education amount is ignored;
			// e.g. an external child in custody gets ONE.
			if (child.isInCustody()) {
				return ONE;
			} else {
				return HALF;
			}
		}
		// Without external residence the education amount is returned unchanged, null included.
		return amount;
	}

	@Override
	public CalcSettings getDefinition() {
		// Goes through getParams, which calls the superclass definition, so the narrower type is
		// exposed without recursion.
		return getParams();
	}
}
