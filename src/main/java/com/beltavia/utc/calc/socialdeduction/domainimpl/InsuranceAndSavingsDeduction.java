/*
 * Computes an insurance-fee total and a saving-interest total, each built from the child factor,
 * the children amount and the supported-persons excess under the matching DeductionVariant, and
 * returns their sum. In calculateDeductionBasic only the fee total is prorated by days.
 * calculateDeduction asks calculateDeductionBasic for each part separately by passing a singleton
 * STANDARD_INSURANCEFEES or STANDARD_SAVINGINTERESTS set. It then caps the fee part by claimed
 * fees plus the supported-persons excess, and the savings part by claimed interests.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.Adjustment;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionCalculator.DeductionKind;
import com.beltavia.utc.calc.socialdeduction.parameters.StandardTypeCalculator.DeductionVariant;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Set;

public class InsuranceAndSavingsDeduction extends InsuranceFactorCalculator
{

	public InsuranceAndSavingsDeduction(CalcEnvironment taxCtx, CalculationContext calculationContext)
	{
		super(taxCtx, calculationContext);
	}

	/**
	 * Each person adds only the part of their amount above the prorated education rate, capped by
	 * the variant's base rate. Example: limit 6000, amount 9000, rate 2000 gives
	 * min(3000, 2000) = 2000. A variant without a base rate (VD's SavingInterests) adds nothing. An
	 * empty array gives null.
	 */
	@Override
	protected BigDecimal supportedPersonsAmount(CalcCase calculationCase,
			ChildInfo[] childInfos, SupportedPerson[] supportedPersons,
			DeductionVariant variant)
	{
		BigDecimal result = null;

		BigDecimal limit = proratedByDays(calculationCase, BigDecimal.valueOf(getParameters().getEducationRate()));
		for (SupportedPerson person : supportedPersons)
		{
			BigDecimal amount = person.getAmount();
			BigDecimal factorAmount = null;

			// only the part above the limit counts, capped by the variant's base rate
			if (amount != null && amount.compareTo(limit) > 0)
			{
				factorAmount = DecimalOps.min(getParameters().getDeductionVariant()
						.calculateVariantBase(calculationCase.isSmallBasic(), variant), DecimalOps.subtract(amount, limit));
			}

			result = DecimalOps.add(result, factorAmount);
		}

		return result;
	}

	@Override
	public BigDecimal calculateDeductionBasic(Set<DeductionKind> deductionKinds,
			CalcCase calculationCase, ChildInfo[] childInfos,
			SupportedPerson[] supportedPersons)
	{
		BigDecimal feeTotal = null;
		BigDecimal savingsTotal = null;

		// There are two modes. Without either STANDARD_ part kind, components are chosen per kind
		// through containsOrStandard; with one or both, the else branch builds those parts in
		// full.
		if (!deductionKinds.contains(DeductionKind.STANDARD_INSURANCEFEES) && !deductionKinds.contains(DeductionKind.STANDARD_SAVINGINTERESTS))
		{
			if (containsOrStandard(deductionKinds, DeductionKind.BASIC))
			{
				// BASIC contributes the child factor to both totals, once per variant.
				feeTotal = DecimalOps.add(feeTotal, childFactor(calculationCase, childInfos, supportedPersons, DeductionVariant.InsuranceFees));
				savingsTotal = DecimalOps.add(savingsTotal, childFactor(calculationCase, childInfos, supportedPersons, DeductionVariant.SavingInterests));
			}
			if (containsOrStandard(deductionKinds, DeductionKind.CHILDREN))
			{
				// In this mode the children amount goes into the fee total only.
				feeTotal = DecimalOps.add(feeTotal, childrenAmount(calculationCase, childInfos, supportedPersons, DeductionVariant.InsuranceFees));
			}
			if (containsOrStandard(deductionKinds, DeductionKind.SUPPORTED_PERSONS))
			{
				feeTotal = DecimalOps.add(feeTotal, supportedPersonsAmount(calculationCase, childInfos, supportedPersons, DeductionVariant.InsuranceFees));
				// Supported persons add their excess to both totals, each capped by its own
				// variant's base rate.
				savingsTotal = DecimalOps.add(savingsTotal, supportedPersonsAmount(calculationCase, childInfos, supportedPersons, DeductionVariant.SavingInterests));
			}
		} else
		{
			if (deductionKinds.contains(DeductionKind.STANDARD_INSURANCEFEES))
			{
				// The fee part takes all three components.
				feeTotal = DecimalOps.add(feeTotal, childFactor(calculationCase, childInfos, supportedPersons, DeductionVariant.InsuranceFees));
				feeTotal = DecimalOps.add(feeTotal, childrenAmount(calculationCase, childInfos, supportedPersons, DeductionVariant.InsuranceFees));
				feeTotal = DecimalOps.add(feeTotal, supportedPersonsAmount(calculationCase, childInfos, supportedPersons, DeductionVariant.InsuranceFees));
			}
			if (deductionKinds.contains(DeductionKind.STANDARD_SAVINGINTERESTS))
			{
				// The savings part takes the child factor and the children amount but no
				// supported-persons excess.
				savingsTotal = DecimalOps.add(savingsTotal, childFactor(calculationCase, childInfos, supportedPersons, DeductionVariant.SavingInterests));
				savingsTotal = DecimalOps.add(savingsTotal, childrenAmount(calculationCase, childInfos, supportedPersons, DeductionVariant.SavingInterests));
			}
		}

		// Proration by days applies to the fee total only; savings are added as computed.
		feeTotal = proratedByDays(calculationCase, feeTotal);
		return DecimalOps.add(feeTotal, savingsTotal);
	}

	@Override
	public BigDecimal calculateDeduction(Set<DeductionKind> deductionKinds,
			CalcCase calculationCase, ChildInfo[] childInfos,
			SupportedPerson[] supportedPersons, Adjustment adjustments)
	{
		BigDecimal feeTotal = null;
		BigDecimal savingsTotal = null;

		if (deductionKinds.contains(DeductionKind.STANDARD) || deductionKinds.contains(DeductionKind.STANDARD_INSURANCEFEES))
		{
			// The singleton set sends calculateDeductionBasic into its else branch, so only the
			// fee part is computed.
			feeTotal = calculateDeductionBasic(Collections.singleton(DeductionKind.STANDARD_INSURANCEFEES), calculationCase, childInfos, supportedPersons);
			// Example: basic fees of 2400 against claimed fees of 1800 plus an excess of 300 give
			// 2100.
			feeTotal = DecimalOps.min(feeTotal, DecimalOps.add(adjustments.getInsuranceFees(), supportedPersonsAmount(calculationCase, childInfos, supportedPersons, DeductionVariant.InsuranceFees)));
		}
		if (deductionKinds.contains(DeductionKind.STANDARD) || deductionKinds.contains(DeductionKind.STANDARD_SAVINGINTERESTS))
		{
			savingsTotal = calculateDeductionBasic(Collections.singleton(DeductionKind.STANDARD_SAVINGINTERESTS), calculationCase, childInfos, supportedPersons);
			// A null savings basic total stays null instead of being compared with the claimed
			// interests.
			if (savingsTotal != null)
			{
				savingsTotal = DecimalOps.min(savingsTotal, adjustments.getSavingInterests());
			}
		}

		// STANDARD selects both parts; STANDARD_INSURANCEFEES or STANDARD_SAVINGINTERESTS alone
		// selects one part, and the other stays null.
		return DecimalOps.add(feeTotal, savingsTotal);
	}
}
