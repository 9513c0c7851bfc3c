/*
 * Produces a dual-income deduction for couples only. isApplicable names the inputs it depends on:
 * case globals, revenue and relevant collaboration per person, and both retention bases.
 * computeAmount starts each partner's base from the retention context and folds every person value
 * into partner 1, partner 2 or both halves. Only then does it scale and bound the result, so the
 * bounds see the full sums.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.numeric.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcValue;
import com.beltavia.utc.calc.core.CalcPerson;
import com.beltavia.utc.calc.core.BusinessInput.BusinessField;
import com.beltavia.utc.calc.core.BusinessInput.BusinessPeriod;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.core.RevenueInput.RetentionField;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ThreeValueProvider;

import java.math.BigDecimal;

/**
 * Couple deduction: each partner's base is summed, and the smaller one, scaled by valueA, becomes
 * the amount. The prorated valueC caps it and the prorated valueB sets a floor.
 */
public class StandardAmountCalculator extends DualIncomeDeductionWithCouple {

	public StandardAmountCalculator(CalcEnvironment engine, CalculationContext context) {
		super(engine, context);
	}

	 /**
	  * Each enum type is checked separately. An accepted type with an unlisted constant returns
	  * false at once rather than falling through to the later checks.
	  */
	 @Override
	    public boolean isApplicable(Field field) {
	        if (field instanceof CalculationInputField) {
	            switch ((CalculationInputField) field) {
	            case ModuleType:
	            case PeriodFrom:
	            case PeriodTo:
	            case TaxYear:
	            case IsCouple:
	                return true;
	            default:
	                return false;
	            }
	        }
	        if (field instanceof BusinessField) {
	            switch ((BusinessField) field) {
	            case Revenue:
	            case RelevantCollaboration:
	                return true;
	            default:
	                return false;
	            }
	        }
	        if (field instanceof RetentionField) {
	            switch ((RetentionField) field) {
	            case DualIncomeDependentBaseP1:
	            case DualIncomeDependentBaseP2:
	                return true;
	            default:
	                return false;
	            }

	        }
	        return false;
	    }

    @Override
    public BigDecimal computeAmount(CalcCase calcCase, RetentionContext rc, CalcPerson[] values) {
        // Only couples get this amount; every other case returns null rather than zero.
        if (calcCase.isCouple()) {
            // The three rule values are read once per call from the rule set.
            ThreeValueProvider v = getRuleSet().getThreeValues();

            // These context bases are the starting sums, and either may be null. A sum that is
            // still null after the loop fails the positive check below and yields null.
            BigDecimal amount1 = rc.getDualIncomeBaseP1();
            BigDecimal amount2 = rc.getDualIncomeBaseP2();

            // A null values array leaves the two context bases as the only input.
            if (values != null) {
                for (CalcValue value : values) {
                    // A value's own dual income base takes precedence over its revenue.
                    BigDecimal amountValue = value.getDualIncomeBase() != null ? value.getDualIncomeBase() : value.getRevenue();

                    // A relevant collaboration is split evenly whatever its role, e.g. 10000 adds
                    // 5000 to each partner.
                    if (value.isRelevantCollaboration()) {
                        BigDecimal affectedAmount = DecimalOps.multiply(amountValue, HALF);
                        amount1 = DecimalOps.add(amount1, affectedAmount);
                        amount2 = DecimalOps.add(amount2, affectedAmount);
                    } else {
                        // Every value without role P2 counts for person 1.
                        if (value.getRole() == BusinessPeriod.P2) {
                            // E.g. context bases 30000 and 20000, plus a P2 revenue of 5000 and
                            // another revenue of 10000, give 40000 for person 1 and 25000 for
                            // person 2.
                            amount2 = DecimalOps.add(amount2, amountValue);
                        } else {
                            amount1 = DecimalOps.add(amount1, amountValue);
                        }
                    }
                }
            }

            // Both partners need a positive base, otherwise the result is null.
            if (amount1 != null && amount1.signum() > 0) {
                if (amount2 != null && amount2.signum() > 0) {

                    // With those sums, 40000 and 25000, the dependent base is 25000; a valueA of
                    // 0.5 gives a factor of 12500.
                    BigDecimal dependentBase = DecimalOps.min(amount1, amount2);

                    BigDecimal factor = DecimalOps.multiply(dependentBase, v.getValueA());

                    // The cap is applied before the floor, so a prorated floor above the prorated
                    // cap can lift the factor past the cap.
                    if (v.getValueC() != null) {
                        // A prorated cap of 10000 cuts that factor from 12500 to 10000.
                        BigDecimal upperLimit = proratedByDays(calcCase, v.getValueC());
                        factor = DecimalOps.atMost(factor, upperLimit);
                    }
                    if (v.getValueB() != null) {
                        BigDecimal floor = proratedByDays(calcCase, v.getValueB());
                        // The floor never exceeds the dependent base itself, e.g. base 3000 with
                        // floor 5000 lifts the factor only to 3000.
                        factor = DecimalOps.atLeast(factor, DecimalOps.atMost(dependentBase, floor));
                    }

                    // No rounding happens here; the factor is returned at the scale the DecimalOps
                    // operations produced.
                    return factor;
                }
            }
        }
        return null;
    }

}
