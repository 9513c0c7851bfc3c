/*
 * Derives each child's education share from the CH module's education amount, adjusted by the
 * child's incapacity, alimony, academic, custody and residence flags. It then turns the shares
 * into a total through income-dependent band amounts. calculateSumWithK gives each contributing
 * child a band index, and calculateCapped and computeBand turn the retention context's adjusted
 * net into a band amount. The sum of band amount times share is rounded when roundsTotal says so.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.core.RevenueInput.RetentionField;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;

import java.math.BigDecimal;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThresholdDeduction extends StandardDeduction
{
	private static final Logger log = LoggerFactory.getLogger(ThresholdDeduction.class);

	public ThresholdDeduction(CalcEnvironment context, CalculationContext model)
	{
		super(context, model);
	}

	@Override
	public boolean isRelevant(Field field)
	{
		// Same inputs as StandardDeduction, plus the retention field AdjustedNet, which
		// computeBand reads; other retention fields are not relevant.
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
		else if (field instanceof RetentionField)
		{
			switch ((RetentionField) field)
			{
			case AdjustedNet:
				return true;
			}
		}
		else if (field instanceof ChildField)
		{
			switch ((ChildField) field)
			{
			}
			return true;
		}
		return false;
	}

	@Override
	public BigDecimal calculateOne(EducationCase ec, CalcCase request, ChildInfo child)
	{
		boolean invalid;
		boolean taxablePersonAlimony;
		boolean minorAlimony;
		boolean taxFree;

		boolean hInc;
		boolean paCom;
		boolean isAc;
		boolean vu;
		boolean isTpNhi;
		boolean joint;

		invalid = child.isIncapacitated();
		// These nullable flags count as false unless they are explicitly TRUE.
		taxablePersonAlimony = Boolean.TRUE.equals(child.hasAlimonyFromTaxablePerson());
		minorAlimony = Boolean.TRUE.equals(child.hasMinorAlimony());
		// taxFree is set when the child is incapacitated or receives either kind of alimony.
		taxFree = invalid || taxablePersonAlimony || minorAlimony;

		hInc = Boolean.TRUE.equals(child.hasHigherSupport());
		paCom = child.hasParentsConcubinate();
		isAc = child.isEducationAcademic();
		vu = child.isResidenceExternal();
		isTpNhi = child.taxablePersonHasNoIncome();
		joint = child.isInJointCustody();
		request.hasSpecialRule();
		BigDecimal result = null;
		// The starting share is the CH module's education amount for this case, looked up through
		// getCalculator.
		EducationDeductionCalculator ch = getCalculator(ModuleType.CH, EducationDeductionCalculator.class);
		BigDecimal classic = ch.calculateEducationAmount(ec, request, child);
		// Before the limit, an academic child of concubinate parents in joint custody whose CH
		// share is exactly HALF is raised to ONE, unless both concubinate partners have income.
		if (isBeforeLimit(request, child) && isAc && paCom && joint && DecimalOps.compare(classic, HALF) == 0)
		{
			if (!child.hasBothConcubinateIncome())
			{
				classic = ONE;
			}
		}

		// After the limit, a taxFree child gets HALF regardless of the CH share in these cases: an
		// academic child with higher support; a non-academic child whose taxable person has no
		// income, only with minor alimony; any other non-academic child without minor alimony, or
		// with it and higher support.
		if (!isBeforeLimit(request, child))
		{
			if (isAc && taxFree && hInc)
				result = HALF;
			if (!isAc && !isTpNhi && taxFree && minorAlimony && hInc)
				result = HALF;
			if (!isAc && !isTpNhi && taxFree && !minorAlimony)
				result = HALF;
			if (!isAc && isTpNhi && taxFree && minorAlimony && hInc)
				result = HALF;
			if (!isAc && isTpNhi && taxFree && minorAlimony && !hInc)
				result = HALF;
			if (result != null)
			{
				return result;
			}
		}

		// otherwise classic
		if (!(paCom || vu) || !joint)
		{
			// After the limit, a missing or zero CH share still gives HALF for a taxFree child.
			if ((classic == null || classic.signum() == 0) && !isBeforeLimit(request, child) && (invalid || taxablePersonAlimony || minorAlimony))
			{
				return HALF;
			}
			// A partial CH share, nonzero and not ONE, becomes ONE if the CH child deduction
			// amount is nonzero, otherwise ZERO.
			if (classic != null && classic.signum() != 0 && classic.compareTo(ONE) != 0)
			{
				ChildDeductionCalculator chd = getCalculator(ModuleType.CH, ChildDeductionCalculator.class);
				BigDecimal otherAmount = chd.calculateChildAmount(request, child);
				return DecimalOps.compare(otherAmount, BigDecimal.ZERO) != 0 ? ONE : BigDecimal.ZERO;
			}
		}
		// Reached directly when joint custody combines with concubinate parents or external
		// residence. A null share here leaves the child out of calculateSumWithK.
		return classic;
	}

	@Override
	public BigDecimal calculateSumWithK(Set<EducationCase> types, PathCondition before, CalcCase request, RetentionContext rc, ChildInfo... children)
	{
		BigDecimal result = null;
		int bandIndex = -1;
		for (ChildInfo child : children)
		{
			boolean isOk = true;
			if (before != null)
			{
				isOk = before.matches(request, child);
			}
			if (isOk)
			{
				BigDecimal share = calculateOne(EducationCase.STANDARD, request, child);
				// Only children with a nonzero share get a band index and a band amount.
				if (share != null && share.signum() != 0)
				{
					// With several children the index counts contributing children from 0, so the
					// third one reaches the higher band. A single child takes its index from
					// getIndex instead.
					if (children.length > 1)
					{
						bandIndex = bandIndex + 1;
					}
					else
					{
						bandIndex = getIndex(child);
					}
					BigDecimal part = calculateCapped(rc, child, bandIndex);
					// Each term is band amount times share; the total stays null when no child
					// contributes.
					result = DecimalOps.add(result, DecimalOps.multiply(part, share));
				}
			}
		}
		return roundsTotal() ? roundAmount(request, result) : result;
	}

	private int getIndex(ChildInfo child)
	{
		// Care costs paid are truncated to an int index; null gives band 0.
		if (child.getCareCostsPaid() == null)
		{
			return 0;
		}
		else
		{
			return child.getCareCostsPaid().intValue();
		}
	}

	protected BigDecimal calculateCapped(RetentionContext rc, ChildInfo child, int bandIndex)
	{
		// The child count for the income threshold comes from the child's care contributions.
		double bandAmount = computeBand(rc.getAdjustedNet(), bandIndex, child.getCareContributions().intValue());
		return DecimalOps.add(null, BigDecimal.valueOf(bandAmount));
	}

	/**
	 * Starts from the band amount and subtracts 100 for every started 1000 of net above
	 * 62000 plus 10000 per further child, at most 15 times, never below the band minimum.
	 */
	private double computeBand(BigDecimal anet, int bandIndex, int kids)
	{
		double net = 0.0;
		if (anet != null)
		{
			net = anet.doubleValue();
		}
		// A null or non-positive net gives a band amount of 0.
		if (net <= 0.0)
			return 0.0;
		double baseline = 62000.0;
		double stepSize = 1000.0;
		// Example: net 75000 with 2 kids lies above 72000, so ceil(3000 / 1000) = 3 steps, and
		// band 0 gives 8500 - 300 = 8200. Net 71500 gives no steps and the full start.
		int steps = (int) Math.ceil((net - (baseline + (kids - 1) * 10000.0)) / stepSize);
		// Fifteen steps of 100 take 8500 to 7000 and 9500 to 8000, so with the cap the amount goes
		// down at most to the band minimum.
		int cappedSteps = Math.min(15, steps);

		double start = bandStart(bandIndex);
		double minimum = bandMinimum(bandIndex);

		double amount = start;
		int idx = 0;
		while (idx < cappedSteps)
		{
			amount = amount - 100;
			idx = idx + 1;
		}
		return Math.max(minimum, amount);
	}

	private static double bandStart(int outcomeBand)
	{
		// Indexes 0 and 1 share the lower band; 2 and up use the higher one.
		return outcomeBand < 2 ? 8500.0 : 9500.0;
	}

	private static double bandMinimum(int outcomeBand)
	{
		return outcomeBand < 2 ? 7000.0 : 8000.0;
	}

}
