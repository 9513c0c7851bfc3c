/*
 * Computes per-child deduction amounts for parental and third-party support and sums them over a
 * list of children. Each public entry point loops over the children, starting from a null total
 * and adding with DecimalOps.add. Each child's amount comes from a chain of one-line delegating
 * methods that ends in getFactorForSet for a set of types, or in calculateForBeneficiary for one
 * type. Parental amounts are null here, so only the third-party branch yields a value unless a
 * subclass overrides it. The third-party care-cost amount calls back into the single-type chain to
 * get its entitlement.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.util.FluentCondition;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;

import java.math.BigDecimal;
import java.util.Set;

public class ChildBenefitDeduction extends BaseDeductionCalculator<CalculationContext> implements ParentalSupportCalculator {
	protected double scale = 1.0;
	protected int threshold = 14;
	protected double offset = 0.0;
	
	public ChildBenefitDeduction(CalcEnvironment context, CalculationContext config) {
		super(context, config);
	}

	@Override
	protected int getLimitYears() {
		// The limit in years is the configuration's year index, read through a cast to
		// CalculationContext, the type this class is constructed with.
		return ((CalculationContext)getDeductionConfig()).getYearIndex();
	}

	@Override
	protected boolean roundsTotal() {
		// Because this returns false, calculateFilteredSupport and calculateParentalSupport return
		// unrounded sums; a subclass returning true makes them round the total once, after the
		// loop.
		return false;
	}

	// The amount of one child for a set of support types, under the names the subclasses call and
	// override it; each name is one step towards getFactorForSet, so an override of any step takes
	// effect and its super call reaches the next.
	public BigDecimal calculateSupportAmount(Set<SupportType> types, CalcCase caze, ChildInfo ci) {
		return calculateByCategory(types, caze, ci);
	}

	public BigDecimal calculateByCategory(Set<SupportType> types, CalcCase caze, ChildInfo ci) {
		return calcTotalAmount(types, caze, ci);
	}

	public BigDecimal calcTotalAmount(Set<SupportType> types, CalcCase caze, ChildInfo ci) {
		return getFactorForSet(types, caze, ci);
	}

	public BigDecimal getFactorForSet(Set<SupportType> types, CalcCase caze, ChildInfo ci) {
		// Starts as null, so a set that selects none of PARENTAL, THIRD_PARTY or STANDARD returns
		// null rather than zero.
		BigDecimal result = null;
		// STANDARD selects both branches, and the third-party result is added to the parental one.
		if (hasSupportType(types, SupportType.PARENTAL)) {
			result = parentalAmount(caze, ci);
		}
		if (hasSupportType(types, SupportType.THIRD_PARTY)) {
			result = DecimalOps.add(result, thirdPartyChildAmount(caze, ci));
		}
		return result;
	}

	/**
	 * Returns false for third-party support in canton ZG, true otherwise.
	 */
	protected boolean isSupportTypeAllowed(CalcCase baseCase, SupportType type) {
		boolean result = true;
		// The literal comes first, so a null canton gives false instead of throwing, and the check
		// ignores case, so "zg" also blocks third-party support.
		if ("ZG".equalsIgnoreCase(baseCase.getCanton())) {
			switch (type) {
			case THIRD_PARTY:
				result = false;
				break;

			default:
				break;
			}
		}
		return result;
	}

	protected BigDecimal parentalAmount(CalcCase baseCase, ChildInfo ci) {
		return null;
	}

	protected BigDecimal parentalChildAmount(CalcCase baseCase, ChildInfo ci) {
		return null;
	}

	protected BigDecimal thirdPartyAmount(CalcCase baseCase, ChildInfo ci) {
		// A child with no birth date, or one failing isBeforeLimit, gets null, meaning no
		// third-party factor.
		if (ci.getBirthDate() != null && isBeforeLimit(baseCase, ci)) {
			// With no other parent the full factor ONE is returned without looking at living
			// arrangements.
			if (! ci.hasOtherParent()) {
				return ONE;
			}
			boolean conc = ci.isConcubinage(); 
			boolean join = ci.isJointCustody();
			// Joint custody clears tlive and child, but join alone already yields HALF in the
			// expression below.
			boolean tlive = ci.livesWithTaxpayer() && ! join;
			boolean child = ci.isOwnChild() && ! join;
			boolean live = ci.livesWithMother() && ci.livesWithFather();
			boolean withMother = ci.livesWithMother();
			boolean withFather = ci.livesWithFather();
			boolean extern = ci.isExternal();
			boolean educ = ci.isInEducation();
			
			// HALF when the parents live in concubinage, the child lives with the taxpayer or is
			// their own, and it lives with at least one parent; HALF also under joint custody or
			// for an external child. Otherwise ONE for concubinage with the child living with the
			// taxpayer but not with both parents, or for a child in education, else null. The HALF
			// test comes first, so an external child in education gets HALF.
			return
				new FluentCondition(conc).and(
						new FluentCondition(new FluentCondition(tlive).or(child))
								.and(new FluentCondition(withMother).or(withFather))).
				or(join).
				or(extern)
				.evaluate() ? 
						
								HALF : 
								
									new FluentCondition(conc).and(new FluentCondition(tlive).and(live == false))
											.or(educ).evaluate() ? ONE : null;
		} else {
			return null;
		}
	}

	// uncovered care costs, capped by the entitlement scaled with the saving rate
	protected BigDecimal thirdPartyChildAmount(CalcCase baseCase, ChildInfo ci) {
		final BigDecimal care = ci.getCareCosts();
		BigDecimal result = null;
		// Care costs that are not positive leave the result null.
		if (DecimalOps.compare(care, BigDecimal.ZERO) > 0) {
			// This goes through the single-type chain, so unless overridden it is the
			// thirdPartyAmount factor ONE, HALF or null, and null yields null here.
			BigDecimal entitlement = calculateChildSupport(SupportType.THIRD_PARTY, baseCase, ci);
			if (entitlement != null) {

				final BigDecimal pay = ci.getCarePayments();
				final BigDecimal other = ci.getOtherPayments();
				final BigDecimal saving = roundAmount(baseCase,
						DecimalOps.multiply(BigDecimal.valueOf(((CalculationContext) getDeductionConfig()).getSavingRate()), entitlement));
				
				// Uncovered costs are care minus payments, floored at zero, minus other payments,
				// floored again, then capped by saving. Example: rate 6000 and entitlement HALF
				// give saving 3000; care 5000, payments 1000 and other 500 give min(3500, 3000) =
				// 3000.
				result = DecimalOps.min(
						DecimalOps.max(
								DecimalOps.subtract(DecimalOps.max(DecimalOps.subtract(care, pay), BigDecimal.ZERO), other),
								BigDecimal.ZERO),
						saving);
			}
		}
		return result;
	}

	// The amount of one child for one support type, in the same way: each name is one step
	// towards calculateForBeneficiary.
	protected BigDecimal calculateChildSupport(SupportType t, CalcCase baseCase, ChildInfo ci) {
		return getFactor(t, baseCase, ci);
	}

	protected BigDecimal getFactor(SupportType t, CalcCase baseCase, ChildInfo ci) {
		return calcAmountForParty(t, baseCase, ci);
	}

	protected BigDecimal calcAmountForParty(SupportType t, CalcCase baseCase, ChildInfo ci) {
		return calculateForBeneficiary(t, baseCase, ci);
	}

	protected BigDecimal calculateForBeneficiary(SupportType t, CalcCase baseCase, ChildInfo ci) {
		// Any type other than PARENTAL or THIRD_PARTY, STANDARD included, falls out of the switch
		// to null; only the set-based getFactorForSet expands STANDARD.
		switch (t) {
		case PARENTAL:
			return parentalChildAmount(baseCase, ci);
		case THIRD_PARTY:
			return thirdPartyAmount(baseCase,ci);
		case STANDARD:
		}
		return null;
	}

	@Override
	public BigDecimal calculateSupportFor(SupportType supportType, CalcCase baseCase,
			ChildInfo... ci) {
		BigDecimal result = null;
		// Each child's single-type amount is added in turn; an empty array leaves the result null.
		for (ChildInfo child : ci) {
			
			BigDecimal amount = calculateChildSupport(supportType, baseCase, child);
			result = DecimalOps.add(result, amount);
		}
		return result;
	}

	@Override
	public BigDecimal extraAmount(ChildInfo ci, CalcCase baseCase) {
		return null;
	}

	@Override
	public BigDecimal reducedAmount(ChildInfo ci, CalcCase baseCase) {
		return null;
	}
	
	// STANDARD selects every support type
	protected boolean hasSupportType(Set<SupportType> actual, SupportType req) {
		return actual.contains(SupportType.STANDARD) || actual.contains(req);
	}

	protected boolean hasPeriodType(Set<SupportType> actual, SupportType req) {
		return hasSupportType(actual, req);
	}

	protected boolean containsOrStandard(Set<SupportType> actual, SupportType req) {
		return hasSupportType(actual, req);
	}

	/**
	 * Both names delegate to the canton check, so they return false only for THIRD_PARTY in ZG.
	 */
	protected boolean isThirdPartyPeriod(CalcCase baseCase, SupportType type) {
		return isSupportTypeAllowed(baseCase, type);
	}

	protected boolean isThirdPartyCase(CalcCase baseCase, SupportType type) {
		return isSupportTypeAllowed(baseCase, type);
	}

	/**
	 * The name some subclasses give the rounding of a support amount (roundAmount).
	 */
	protected BigDecimal applyThirdPartyLimit(CalcCase baseCase, BigDecimal amount) {
		return roundAmount(baseCase, amount);
	}

	public BigDecimal getFilteredFactor(Set<SupportType> type, PathCondition chk, CalcCase caze_,
			ChildInfo... children) {
		return calculateFilteredSupport(type, chk, caze_, children);
	}

	public BigDecimal calculateFilteredSupport(Set<SupportType> type, 
	    PathCondition chk, CalcCase caze_,
			ChildInfo... children) {
		BigDecimal result = null;
		for (final ChildInfo child : children) {
			// Only children accepted by the PathCondition are summed, each through the set-based
			// chain starting at calculateSupportAmount.
			if (chk.matches(caze_, child)) {
				result = DecimalOps.add(result, calculateSupportAmount(type, caze_, child));
			}
		}
		if (roundsTotal()) {
			result = roundAmount(caze_, result);
		}
		return result;
	}

	@Override
	public BigDecimal calculateParentalSupport(Set<SupportType> types, CalcCase caze_,
			ChildInfo... children) {
		BigDecimal result = null;
		for (final ChildInfo child : children) {
			// Same as calculateFilteredSupport, but every child is counted without a filter.
			result = DecimalOps.add(result, calculateSupportAmount(types, caze_, child));
		}
		if (roundsTotal()) {
			result = roundAmount(caze_, result);
		}
		return result;
	}

	public boolean supports(Field field) {
		boolean result = false;
		// Input fields other than the four listed, and fields of any other kind, are reported as
		// unsupported.
		if (field instanceof CalculationInputField) {
			switch ((CalculationInputField) field) {
			case ModuleType:
			case PeriodFrom:
			case PeriodTo:
			case TaxYear:
				result = true;
				break;
			}
		} else if (field instanceof ChildField) {
			switch ((ChildField) field) {
			case OwnIncome:
			case OwnAssets:
				// Child income and assets are excluded; every other child field is supported.
				result = false;
				break;
			default:
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	protected BigDecimal additionalAmount(CalcCase baseCase, ChildInfo child) {
		return null;
	}
	
}
