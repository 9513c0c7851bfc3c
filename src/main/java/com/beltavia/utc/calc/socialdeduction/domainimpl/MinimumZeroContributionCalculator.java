/*
 * Variant of the standard threshold calculation that pays either a fixed value or nothing. In both
 * overrides the qualifying case ignores the size of the amount: a null or non-positive amount
 * gives zero, and any positive amount gives value A from the model's value triple. Every other
 * case is left to StandardThresholdCalculator.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import java.math.BigDecimal;

import com.beltavia.core.decimal.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.PillarAmount;
import com.beltavia.utc.calc.core.PillarStatus;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ValueTriple;

public class MinimumZeroContributionCalculator extends StandardThresholdCalculator {

	public MinimumZeroContributionCalculator(CalcEnvironment moduleContext, CalculationContext model) {
		super(moduleContext, model);
	}

	@Override
	public BigDecimal calculateThresholdDeduction(CalcCase calcCase, PillarStatus pillarStatus,
			PillarAmount pillarAmount) {
		ValueTriple tripleE = getModel().getValueTriple();
		// Applies only when pillar 2 is paid. For example, an amount of 0 returns zero, while 1
		// and 50000 both return value A unchanged.
		if (pillarStatus.hasPaidPillar2()) {
			BigDecimal amountOf3A = DecimalOps.orDefault(pillarAmount.getAmount(), BigDecimal.ZERO);
			if (DecimalOps.compare(amountOf3A, BigDecimal.ZERO) <= 0) {
				return BigDecimal.ZERO;
			}
			return tripleE.getValueA();
		} else {
			return super.calculateThresholdDeduction(calcCase, pillarStatus, pillarAmount);
		}
	}
	
	@Override
	public BigDecimal calculateThresholdAmount(CalcCase calcCase, BigDecimal amount, Boolean isOnlyOneTaxablePerson) {
		ValueTriple tripleE = getModel().getValueTriple();
		// A null flag counts as false, so the call goes to the superclass.
		if (Boolean.TRUE.equals(isOnlyOneTaxablePerson)) {
			if (DecimalOps.compare(DecimalOps.orDefault(amount, BigDecimal.ZERO), BigDecimal.ZERO) <= 0) {
				return BigDecimal.ZERO;
			}
			return tripleE.getValueA();
		}else {
			 return super.calculateThresholdAmount(calcCase, amount, isOnlyOneTaxablePerson);
		}
	}
}
