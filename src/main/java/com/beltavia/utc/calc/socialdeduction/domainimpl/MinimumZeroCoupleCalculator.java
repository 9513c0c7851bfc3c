/*
 * Threshold calculation that replaces two cases of the standard one with an all-or-nothing rule.
 * When pillar 2 has been paid, or when there is only one taxable person, a missing or non-positive
 * amount yields zero and any positive amount yields value A of the model's value triple. All
 * remaining cases defer to StandardThresholdCalculator.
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

public class MinimumZeroCoupleCalculator extends StandardThresholdCalculator {

	public MinimumZeroCoupleCalculator(CalcEnvironment moduleContext, CalculationContext model) {
		super(moduleContext, model);
	}

	@Override
	public BigDecimal calculateThresholdDeduction(CalcCase calcCase, PillarStatus pillarStatus,
			PillarAmount pillarAmount) {
		ValueTriple tripleE = getModel().getValueTriple();
		if (pillarStatus.hasPaidPillar2()) {
			// A null pillar amount is treated as zero, so it returns zero rather than value A.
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
		// Only Boolean.TRUE selects the fixed-value branch; false and null both use the
		// superclass.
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
