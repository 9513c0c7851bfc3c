/*
 * Caps pillar 3a amounts using the value triple of the CalculationContext model: A and B serve as
 * upper bounds and C as a factor. Both public methods read the triple again on each call and
 * branch the same way. One branch caps the raw amount at A; the other multiplies the amount by C
 * and caps the product at B. A missing amount is treated as zero in both branches. acceptsFactor
 * declares which inputs this calculation depends on.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import java.math.BigDecimal;

import com.beltavia.core.decimal.DecimalOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.PillarAmount;
import com.beltavia.utc.calc.core.PersonalRevenueInput.PersonalRevenueType;
import com.beltavia.utc.calc.core.PillarStatus;
import com.beltavia.utc.calc.core.TaxablePersonInput.TaxablePersonField;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ThresholdCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ValueTriple;

public class StandardThresholdCalculator extends AbstractCalculator<CalculationContext> implements ThresholdCalculator {

	public StandardThresholdCalculator(CalcEnvironment moduleContext, CalculationContext model) {
		super(moduleContext, model);
	}

	/**
	 * Only the period bounds, the tax year, the pillar 2 paid flag and the pillar 3a base are
	 * accepted; every other field type is rejected.
	 */
	public boolean acceptsFactor(Field factor) {
		if (factor instanceof CalculationInputField) {
			switch ((CalculationInputField) factor) {
			case PeriodFrom:
			case PeriodTo:
			case TaxYear:
				return true;
			default:
				return false;
			}
		} else if (factor instanceof TaxablePersonField) {
			switch ((TaxablePersonField) factor) {
			case HasPaidPillar2:
				return true;
			default:
				return false;
			}
		} else if (factor instanceof PersonalRevenueType) {
			switch ((PersonalRevenueType) factor) {
			case Pillar3aBase:
				return true;
			default:
				return false;
			}
		}
		// A null factor, or one of any other field kind, is rejected here.
		return false;
	}

	/**
	 * calcCase is not read. Only the pillar 2 paid status chooses the branch, and the pillar
	 * amount supplies the value.
	 */
	@Override
	public BigDecimal calculateThresholdDeduction(CalcCase calcCase, PillarStatus pillarStatus,
			PillarAmount pillarAmount) {
		ValueTriple tripleE = getModel().getValueTriple();
		// With pillar 2 paid, the 3a amount counts up to value A (an amount). Otherwise the percent C
		// of it counts, up to the cap B, e.g. 50000 with C 0.2 and B 34416 gives 10000.
		if (pillarStatus.hasPaidPillar2()) {
			// A missing 3a amount is taken as zero through orDefault.
			BigDecimal amountOf3A = DecimalOps.orDefault(pillarAmount.getAmount(), BigDecimal.ZERO);
			// For example, with A at 7000 an amount of 9000 gives 7000, and 5000 gives 5000.
			return DecimalOps.min(amountOf3A, tripleE.getValueA());
		} else {
			BigDecimal amountOf3A = DecimalOps.orDefault(pillarAmount.getAmount(), BigDecimal.ZERO);
			return DecimalOps.min(DecimalOps.multiply(amountOf3A, tripleE.getValueC()), tripleE.getValueB());
		}
	}

	/**
	 * Applies the same two-branch cap as calculateThresholdDeduction, but the flag chooses the
	 * branch instead of the pillar 2 status. calcCase is unused here as well.
	 */
	@Override
	public BigDecimal calculateThresholdAmount(CalcCase calcCase, BigDecimal amount, Boolean isOnlyOneTaxablePerson) {
		ValueTriple triple = getModel().getValueTriple();
		// A null flag fails Boolean.TRUE.equals and takes the branch of C times the amount, at most
		// B, the same as false.
		if (Boolean.TRUE.equals(isOnlyOneTaxablePerson)) {
			return DecimalOps.min(DecimalOps.orDefault(amount, BigDecimal.ZERO), triple.getValueA());
		}else {
			// For example, an amount of 30000 with C at 0.2 gives 6000. With B at 10000, 6000 is
			// returned.
			return DecimalOps.min(DecimalOps.multiply(DecimalOps.orDefault(amount, BigDecimal.ZERO),triple.getValueC()), triple.getValueB());
		}
	}

}
