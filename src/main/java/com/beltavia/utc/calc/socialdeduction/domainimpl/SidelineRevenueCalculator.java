/*
 * Computes an amount only for couples. Each person's retention amount is combined with the entries
 * assigned to that person. Both totals must be positive. The combined value is then scaled and
 * adjusted with two of the model's three values and passed to finishResult; in every other case
 * the result is null.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.DeductionEntry;
import com.beltavia.utc.calc.core.CalcPerson;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SimpleAmountCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ThreeValueProvider;

import java.math.BigDecimal;

/**
 * Computes part of the sideline revenue
 */
public class SidelineRevenueCalculator extends AbstractCalculator<CalculationContext> implements SimpleAmountCalculator {
    public SidelineRevenueCalculator(CalcEnvironment ctx, CalculationContext calcCtx) {
		super(ctx, calcCtx);
	}

	/**
	 * Accepts only the listed case input, business and retention fields, and any other field or
	 * field type is rejected.
	 */
	public boolean supports(Field field){
        if (field instanceof CalcCase.CalculationInputField){
            switch ((CalcCase.CalculationInputField) field) {
                case ModuleType:
                case PeriodFrom:
                case PeriodTo:
                case TaxYear:
                case IsCouple:
                    return true;
                    
                default: 
                    return false;
            }
        } else if (field instanceof DeductionEntry.BusinessField) {
            switch ((DeductionEntry.BusinessField) field) {
                case Revenue:
                case RelevantCollaboration:
                    return true;
                
                default:
                    return false;
            }
        } else if (field instanceof RetentionContext.RetentionField) {
            // This switch has no default, so any other retention field reaches the final return
            // false.
            switch ((RetentionContext.RetentionField) field) {
                case DualIncomeDependentBaseP1:
                case DualIncomeDependentBaseP2:
                    return true;
            }
        }

        return false;
    }
    
    @Override
    public BigDecimal computeAmount(CalcCase cas, RetentionContext ret, CalcPerson[] items){
        if (cas.isCouple()) {
        	ThreeValueProvider values = getModel().getThreeValues();
            BigDecimal value1 = ret.getAmountP1();
            BigDecimal value2 = ret.getAmountP2();
            
            // add the entry amounts to the person they belong to
            if (items != null) {
            	// An entry marked P2 adds to the second total, while every other entry, including
            	// one with no person, adds to the first.
            	for (DeductionEntry e : items) {
            		BigDecimal amount = e.getAmount();
            		
            		if (e.getPerson() == DeductionEntry.BusinessPeriod.P2) {
            			value2 = DecimalOps.add(value2, amount);
            		} else {
            			value1 = DecimalOps.add(value1, amount);
            		}
            	}
            }
            
            // A missing, zero or negative total for either person ends the calculation. For
            // example, a first total of 1200 with a second total of 0 returns null before
            // finishResult is reached.
            if (value1 == null || value1.signum() <= 0) {
                return null;
            }

            if (value2 == null || value2.signum() <= 0) {
                return null;
            }
            
            BigDecimal total = DecimalOps.combine(value1, value2);
            // Value A is used as the scale and value C as the adjustment, and only their result
            // goes through finishResult.
            return finishResult(cas, DecimalOps.adjust(DecimalOps.scale(total, values.getValueA()), values.getValueC()));
        }
        
        // Non-couples always get null.
        return null;
    }
}
