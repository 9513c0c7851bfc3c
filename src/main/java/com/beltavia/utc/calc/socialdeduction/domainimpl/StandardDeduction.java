/*
 * Computes a per-child education deduction share and turns shares into amounts. calculateOne picks
 * each child's share: null without a birth date or in the BE household case, otherwise the
 * before-limit or after-limit value. calculateEducationDeduction passes through
 * calculateWithKForChildren into calculateSumWithK, which multiplies each child's STANDARD share
 * by the first configured rate and sums the results. A subclass can replace any of these steps.
 * calculateSum takes a separate path, scaling the state's maximum amount by each child's
 * calculateExtra factor.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationPath;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationOutcome;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Education deduction per child.
 */
public class StandardDeduction extends BaseDeductionCalculator<CalculationContext> implements EducationDeductionCalculator
{
	private final static Logger log = LoggerFactory.getLogger(StandardDeduction.class);
	/**
	 * Static and shared by every instance, but filled by the instance initializer below, so it
	 * stays empty until the first object is constructed.
	 */
	public static final Set<EducationCase> standardTypes = new HashSet<EducationCase>();
	{
		// Runs on every construction; the set keeps a single entry however many instances exist.
		standardTypes.add(EducationCase.STANDARD);
	}

	public StandardDeduction(CalcEnvironment context, CalculationContext state)
	{
		super(context, state);
	}

	@Override
	protected boolean isAboveThreshold(CalcCase request, ChildInfo child)
	{
		// A negative cached rate for the request's role makes every child count as not above the
		// threshold.
		if (getCached(request.getRoleName()).getRate() < 0.0)
		{
			return false;
		}
		// A missing parents' income also counts as not above. Otherwise the income must be
		// strictly greater than the rate, so income 50000 against rate 50000 gives false.
		if (child.getParentsIncome() == null)
		{
			return false;
		}
		else
		{
			return child.getParentsIncome().doubleValue() > getCached(request.getRoleName()).getRate();
		}
	}

	@Override
	public void reset()
	{
		super.reset();
	}

	public boolean isRelevant(Field field)
	{
		// Among the global inputs only ModuleType, PeriodFrom, PeriodTo and TaxYear matter; any
		// other value of that enum falls through to false.
		if (field instanceof CalculationInputField)
		{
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
			// The switch has no cases, so every child field is relevant.
			switch ((ChildField) field)
			{
			}
			return true;
		}
		return false;
	}

	protected BigDecimal calculateFor(Set<EducationOutcome> types, CalcCase request, ChildInfo child)
	{
		// The amount is the state's maximum amount times the child's extra factor; a child with no
		// factor gets null.
		BigDecimal extra = calculateExtra(request, child);
		if (extra != null)
		{
			return DecimalOps.multiply(((CalculationContext) getState()).getMaxAmount(), extra);
		}
		else
		{
			return null;
		}
	}

	protected BigDecimal calculateWithK(Set<EducationCase> types, CalcCase request, RetentionContext rc, ChildInfo child)
	{
		// The types set and retention context are not used here: the amount is the first rate
		// times the child's STANDARD share.
		return DecimalOps.multiply(BigDecimal.valueOf(((CalculationContext) getState()).getRateAt(0)),
			calculateOne(EducationCase.STANDARD, request, child));
	}

	public BigDecimal calculateSum(Set<EducationOutcome> types, PathCondition condition, CalcCase request, ChildInfo... children)
	{
		BigDecimal result = null;
		for (ChildInfo child : children)
		{
			boolean isOk = true;
			// A null condition lets every child through.
			if (condition != null && !condition.matches(request, child))
			{
				isOk = false;
			}
			if (isOk)
			{
				BigDecimal r = calculateExtra(request, child);
				// Children with no extra factor, or a zero one, are skipped, and calculateFor
				// recomputes the same factor. The result stays null when no child contributes.
				if (r != null && r.signum() != 0)
				{
					result = DecimalOps.add(result, calculateFor(types, request, child));
				}
			}
		}
		return result;
	}

	@Override
	public BigDecimal calculateEducationByType(Set<EducationOutcome> types, CalcCase request, ChildInfo... children)
	{
		return calculateSum(types, null, request, children);
	}

	/**
	 * Sums the STANDARD share times the first rate for each child passing the condition. Rounding
	 * follows roundsTotal.
	 */
	public BigDecimal calculateSumWithK(Set<EducationCase> types, PathCondition before, CalcCase request, RetentionContext rc, ChildInfo... children)
	{
		BigDecimal result = null;
		for (ChildInfo child : children)
		{
			boolean isOk = true;
			if (before != null)
			{
				isOk = before.matches(request, child);
			}
			if (isOk)
			{
				// Each passing child adds the first rate times its STANDARD share; with no passing
				// child the total is null before any rounding.
				result = DecimalOps.add(result, calculateWithK(types, request, rc, child));
			}
		}
		return roundsTotal() ? roundAmount(request, result) : result;
	}

	@Override
	public BigDecimal calculateEducationDeduction(Set<EducationCase> types, CalcCase request, RetentionContext rc, ChildInfo... children)
	{
		// On a ThresholdDeduction instance this ends in that class's calculateSumWithK, which uses
		// band amounts instead of the rate.
		return calculateWithKForChildren(types, request, rc, children);
	}

	/**
	 * The step of calculateEducationDeduction that JuEducationDeductionCalculator overrides.
	 */
	public BigDecimal calculateWithKForChildren(Set<EducationCase> types, CalcCase request, RetentionContext rc, ChildInfo... children)
	{
		return calculateSumWithK(types, null, request, rc, children);
	}

	@Override
	protected BigDecimal calculateExtra(CalcCase request, ChildInfo child)
	{
		return null;
	}

	/**
	 * The extra shares of all children (each child's factor), e.g. the count of dependent children
	 * StandardHouseholdDeductionCalculator asks for.
	 */
	@Override
	public BigDecimal calculateEducationTotal(CalcCase request, ChildInfo... children)
	{
		return calculateAll(request, children);
	}

	@Override
	public CalculationPath resolveEducationOutcome(CalcCase request, ChildInfo child)
	{
		// resolveEducationOutcome goes through resolvePath, while resolveEducationStatus below
		// goes through getPath; the two are separate base-class lookups.
		return resolvePath(request, child);
	}

	@Override
	public CalculationPath resolveEducationStatus(CalcCase request, ChildInfo child)
	{
		return getPath(request, child);
	}

	@Override
	public BigDecimal calculateEducationAmount(EducationCase filter, CalcCase request, ChildInfo... children)
	{
		BigDecimal result = null;
		for (ChildInfo child : children)
		{
			// Sums calculateOne for the given case over all children with no condition, using a
			// subclass's calculateOne when one is overridden; zero children give null.
			result = DecimalOps.add(result, calculateOne(filter, request, child));
		}
		return result;
	}

	/**
	 * Null without a birth date. In role BE it is also null for a child at the limit who is in
	 * education and lives in the household, the case where
	 * StandardResidenceDeductionCalculator.calculateBase gives a full residence share.
	 */
	protected BigDecimal calculateForAll(EducationCase ec, CalcCase request, ChildInfo child)
	{
		return calculateOne(ec, request, child);
	}

	protected BigDecimal calculateOne(EducationCase ec, CalcCase request, ChildInfo child)
	{
		// The birth-date check comes first, so a child without a birth date yields null before any
		// role or limit test.
		if (child.getBirthDate() == null)
		{
			return null;
		}
		// Only role BE has this exception. A child at the limit, in education and living in the
		// household gets null there, while the same child under role CH goes on to the limit test.
		if (ModuleType.BE.name().equals(request.getRoleName()) && isAtLimit(request, child) && child.isInEducation()
			&& child.isLivingInHousehold())
		{
			return null;
		}
		// Before the limit the before-limit share applies; otherwise the after-limit share does.
		return isBeforeLimit(request, child) ? calculateBeforeLimit(child, request) : calculateAfterLimit(child, request);
	}
}
