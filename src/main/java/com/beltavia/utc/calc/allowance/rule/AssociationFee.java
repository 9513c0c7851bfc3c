/*
 * Rule for association fees: it answers for the three association-fee keys and returns the fee for
 * a given mode straight from the input, with no tier lookup or periodAmount step.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.a.expenses.TravelExpenseCalc;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;
import com.beltavia.utc.calc.core.PlanInput;
import com.beltavia.utc.calc.core.TypedCalc;

import java.math.BigDecimal;

public class AssociationFee extends TypedCalc<JobExpenses> implements TravelExpenseCalc {

    public AssociationFee(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }


    public boolean accepts(FactorKind importFactor) {
        // Only the three association-fee keys are accepted; any other expense key and any other
        // kind of factor give false.
        if (importFactor instanceof JobExpensesInput.JobExpenseKey) {
            switch ((JobExpensesInput.JobExpenseKey) importFactor) {
                case AssociationFeeEffective:
                case AssociationFeeExpenses:
                case AssociationFeeFlat:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }


    @Override
    public BigDecimal amountFor(ZeroRuleArg rule, CalcContext context, PlanInput plan, JobExpensesInput input) {
        // EFFECTIVE and STANDARD return the matching input field as is; FLAT and any other mode
        // give null.
        switch (rule) {
            case EFFECTIVE:
                return input.effectiveAssociationFee();
            case FLAT:
                return null;
            case STANDARD:
                return input.standardAssociationFee();
            default:
                /* nothing */
        }
        return null;
    }

}
