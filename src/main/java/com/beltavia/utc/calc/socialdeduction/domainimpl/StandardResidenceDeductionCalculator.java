/*
 * Computes the residence deduction per child. calculateBase decides from birth date, age limit,
 * household, education, income and alimony facts whether a child's share is ONE or ZERO.
 * calculateFor turns a positive share into the insurance rate or zero from the education costs, or
 * else falls back to calculateLimited. calculateTotal, sumBase and sumAdjustments add the
 * per-child results, keeping null as "no amount" when nothing is added. The figures come from the
 * CalculationContext returned by getState, and role names ZH and BE switch on extra rules.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.ResidenceDeductionCalculator;

import java.math.BigDecimal;

/**
 * Residence deduction per child; the parents' income must not exceed the configured limit.
 */
public class StandardResidenceDeductionCalculator extends BaseDeductionCalculator<CalculationContext> implements ResidenceDeductionCalculator
{
	public StandardResidenceDeductionCalculator(CalcEnvironment context, CalculationContext model)
	{
		super(context, model);
	}

	@Override
	protected int getLimitYears()
	{
		// Supplies the base class with the context's year index as the age limit in years.
		return ((CalculationContext) getState()).getYearIndex();
	}

	@Override
	protected boolean roundsTotal()
	{
		// False makes calculateTotal return the plain sum. Each child's amount is already rounded
		// inside calculateFor.
		return false;
	}

	@Override
	public BigDecimal calculateTotal(CalcCase request, ChildInfo... children)
	{
		// Stays null when no child is given.
		BigDecimal result = null;
		for (ChildInfo child : children)
		{
			result = DecimalOps.add(result, calculateFor(request, child));
		}
		return roundsTotal() ? roundAmount(request, result) : result;
	}

	/**
	 * Returns null unless the base share is positive. A positive share times the education costs
	 * must reach the rounded insurance rate to yield that rate, otherwise zero. For example, share
	 * 1, costs 3000 and rate 2500 give 2500, while costs 2000 give 0. Without costs the rounded
	 * limited amount is used.
	 */
	public BigDecimal calculateFor(CalcCase request, ChildInfo child)
	{
		BigDecimal share = calculateBase(request, child);
		boolean zh = false;
		// The role counts as ZH only when its name equals ModuleType.ZH.name() exactly.
		if (ModuleType.ZH.name().equals(request.getRoleName()))
		{
			zh = true;
		}
		if (share != null && DecimalOps.compare(share, BigDecimal.ZERO) > 0)
		{
			BigDecimal costs = child.getEducationCosts();
			// ZH also counts the additional amount
			if (zh)
			{
				costs = DecimalOps.add(costs, child.getAdultPaidForCheck());
			}
			if (costs != null)
			{
				// calculateBase only returns ONE or ZERO, and only a positive share gets here, so
				// weightedCosts equals costs under the base rules.
				BigDecimal weightedCosts = share.multiply(costs);
				// The insurance rate is a double, converted with BigDecimal.valueOf and then
				// rounded for this case before the comparison, so the returned amount is the
				// rounded rate.
				BigDecimal roundedRate = roundAmount(request, BigDecimal.valueOf(((CalculationContext) getState()).getInsuranceRate()));
				return weightedCosts.compareTo(roundedRate) >= 0 ? roundedRate : BigDecimal.ZERO;
			}
			else
			{
				// Only reached when the child has no education costs to compare, and the limited
				// amount is rounded for the case just like the rate above.
				return roundAmount(request, calculateLimited(request, child));
			}
		}
		// A null or ZERO share gives null rather than zero, so such a child adds nothing to
		// calculateTotal.
		return null;
	}

	/**
	 * Only the four module and period inputs matter, plus every child field except OwnAssets and
	 * IsLivingInSharedHousehold. Other field types never do.
	 */
	public boolean isRelevant(Field field)
	{
		if (field instanceof CalculationInputField)
		{
			// The switch has no default, so any other CalculationInputField, IsCouple included,
			// falls out to the final return false.
			switch ((CalculationInputField) field)
			{
			case ModuleType:
			case PeriodFrom:
			case PeriodTo:
			case TaxYear:
				return true;
			}
		}
		else if (field instanceof ChildField)
		{
			switch ((ChildField) field)
			{
			case OwnAssets:
			case IsLivingInSharedHousehold:
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public BigDecimal sumBase(CalcCase request, ChildInfo... children)
	{
		BigDecimal result = null;
		for (ChildInfo child : children)
		{
			result = DecimalOps.add(result, calculateBase(request, child));
		}
		return result;
	}

	/**
	 * Returns null without a birth date or before the limit, else ONE or ZERO as the share. In
	 * role BE, a child at the limit living in the household gets ONE before any other test.
	 */
	public BigDecimal calculateBase(CalcCase request, ChildInfo child)
	{
		// A child without a birth date gets no share and is therefore skipped by calculateFor and
		// sumBase.
		if (child.getBirthDate() == null)
		{
			return null;
		}
		else if (isBeforeLimit(request, child))
		{
			return null;
		}
		else
		{
			// This BE rule runs before the income and education tests. A BE child at the limit who
			// lives in the household gets ONE even when the parents' income is above the limit.
			if (ModuleType.BE.name().equals(request.getRoleName()))
			{
				if (isAtLimit(request, child) && child.isLivingInHousehold())
				{
					return ONE;
				}
			}
			boolean education = child.isInEducation();
			// A missing parents' income passes acceptsAmount, so it never blocks a share.
			boolean income = acceptsAmount(request, child.getParentsIncome());
			// Null alimony answers count as no alimony.
			boolean alimony = Boolean.TRUE.equals(child.hasMinorAlimony());
			boolean taxablePersonAlimony = Boolean.TRUE.equals(child.hasAlimonyFromTaxablePerson());
			boolean invalid = child.isIncapacitated();
			boolean receivingAlimony = taxablePersonAlimony || alimony;
			// True only when higher support is explicitly FALSE, so a null answer fails every
			// branch below.
			boolean hInc = Boolean.FALSE.equals(child.hasHigherSupport());
			boolean paCom = child.hasParentsConcubinate();
			boolean isAc = child.isEducationAcademic();
			boolean vu = child.isResidenceExternal();
			boolean isEl = child.isEducationZone();
			// dr comes from the request, not the child, so the special rule applies alike to every
			// child of the case.
			boolean dr = request.hasSpecialRule();
			if (ModuleType.ZH.name().equals(request.getRoleName()))
			{
				// At the limit, role ZH also accepts external residence in place of academic
				// education and needs no special rule.
				if (isAtLimit(request, child))
				{
					if (income && education && (isAc || vu) && (child.isResidenceCateringExternal() || isEl)
						&& !paCom && (receivingAlimony) && hInc)
					{
						return ONE;
					}
				}
			}
			// Every branch needs the income limit, education, external catering or the education
			// zone, and hInc.
			boolean result = income && education && ((isAc && (child.isResidenceCateringExternal() || isEl) && receivingAlimony && dr && hInc)
				|| (!isAc && (child.isResidenceCateringExternal() || isEl) && invalid && dr && hInc)
				|| (isAc && (child.isResidenceCateringExternal() || isEl) && paCom && invalid && hInc)
				|| (isAc && (child.isResidenceCateringExternal() || isEl) && paCom && (!invalid) && (alimony) && hInc)
				|| (isAc && (child.isResidenceCateringExternal() || isEl) && (!paCom) && (receivingAlimony) && hInc)
				|| (!isAc && (child.isResidenceCateringExternal() || isEl) && invalid && hInc));
			// For example, an academic child in education with external catering, alimony, parents
			// not in concubinate, hInc true and income within the limit gets ONE through the fifth
			// alternative, without the special rule. With paCom true and not incapacitated, the
			// same child instead needs minor alimony specifically.
			return result ? ONE : BigDecimal.ZERO;
		}
	}

	@Override
	public BigDecimal sumAdjustments(CalcCase request, ChildInfo... children)
	{
		BigDecimal result = null;
		for (ChildInfo child : children)
		{
			result = DecimalOps.add(result, calculateAdjustment(request, child));
		}
		return result;
	}

	/**
	 * A missing income always passes, and an income equal to the limit passes. A CH model
	 * evaluated for role BE tests against the cached BE rate instead.
	 */
	@Override
	public boolean acceptsAmount(CalcCase request, BigDecimal income)
	{
		double rate = ((CalculationContext) getState()).getRate();
		// The model role is read from the state and the BE switch from the request, so the cached
		// BE rate is used only when both match.
		if (((CalculationContext) getState()).getModelRole() == ModuleType.CH)
		{
			if (ModuleType.BE.name().equals(request.getRoleName()))
			{
				rate = getCached("BE").getRate();
			}
		}
		// Compared as doubles: with rate 80000, an income of 80000 passes and 80000.01 fails.
		return (income == null) || income.doubleValue() <= rate;
	}

	/**
	 * A nonzero STANDARD education amount from the current role's calculator makes
	 * calculateLimited return null.
	 */
	protected boolean hasStandardAmount(CalcCase request, ChildInfo child)
	{
		EducationDeductionCalculator edc = getCalculator(getRole(), EducationDeductionCalculator.class);
		BigDecimal amount = edc.calculateEducationAmount(EducationCase.STANDARD, request, child);
		// Both null and zero count as no standard amount, so calculateLimited continues for them.
		return amount != null && amount.signum() != 0;
	}

	/**
	 * Null without a birth date, with a standard amount, or before the limit. Only incapacitated
	 * children or those with alimony can yield an amount.
	 */
	protected BigDecimal calculateLimited(CalcCase request, ChildInfo child)
	{
		if (child.getBirthDate() == null)
		{
			return null;
		}
		else if (hasStandardAmount(request, child))
		{
			return null;
		}
		else
		{
			BigDecimal result = null;
			boolean invalid = child.isIncapacitated();
			boolean taxablePersonAlimony = Boolean.TRUE.equals(child.hasAlimonyFromTaxablePerson());
			boolean minorAlimony = Boolean.TRUE.equals(child.hasMinorAlimony());
			// The age limit is checked only after the standard-amount lookup, so the education
			// calculator is still queried for children below the limit.
			if (isBeforeLimit(request, child))
				return null;
			if (invalid || taxablePersonAlimony || minorAlimony)
			{
				// When isAlimonyApplicable is false, no paid amount is checked and the full
				// insurance rate below applies.
				if (isAlimonyApplicable(child))
				{
					// The adult paid amount takes precedence over the minor one. Either must reach
					// the insurance rate to yield it, else null: with rate 2500, paid 2600 gives
					// 2500 and paid 2400 gives null. Role ZH adds the matching second amount
					// first.
					if (child.getAdultPaidAmount() != null)
					{
						boolean zh = false;
						if (ModuleType.ZH.name().equals(request.getRoleName()))
						{
							zh = true;
						}
						BigDecimal value = child.getAdultPaidAmount();
						if (zh)
						{
							value = DecimalOps.add(value, child.getAdultPaidForCheck());
						}
						BigDecimal max = BigDecimal.valueOf(((CalculationContext) getState()).getInsuranceRate());
						return DecimalOps.compare(value, max) >= 0 ? max : null;
					}
					else if (child.getMinorPaidAmount() != null)
					{
						boolean zh = false;
						if (ModuleType.ZH.name().equals(request.getRoleName()))
						{
							zh = true;
						}
						BigDecimal value = child.getMinorPaidAmount();
						if (zh)
						{
							value = DecimalOps.add(value, child.getMinorReceivedAmount());
						}
						BigDecimal max = BigDecimal.valueOf(((CalculationContext) getState()).getInsuranceRate());
						return DecimalOps.compare(value, max) >= 0 ? max : null;
					}
				}
				if (invalid || taxablePersonAlimony || minorAlimony)
				{
					// Reached when paid amounts are not checked or both are null, and the full
					// insurance rate then applies.
					result = BigDecimal.valueOf(((CalculationContext) getState()).getInsuranceRate());
				}
			}

			// Null when the child is neither incapacitated nor receiving either kind of alimony.
			return result;
		}
	}

	@Override
	protected BigDecimal calculateExtra(CalcCase request, ChildInfo child)
	{
		// No extra amount per child exists for this deduction.
		return null;
	}

	/**
	 * The fourth sum of ResidenceDeductionCalculator: none for this deduction, as in
	 * ArSgResidenceDeductionCalculator.
	 */
	@Override
	public BigDecimal calculateOther(CalcCase request, ChildInfo... children)
	{
		return null;
	}

	/**
	 * Always null for this deduction.
	 */
	protected BigDecimal calculateAdjustment(CalcCase request, ChildInfo child)
	{
		return null;
	}

}
