/*
 * Allowance variant whose FLAT mode builds the entitlement from the plan's amount and count
 * instead of its flat amount, then hands it to BaseCalc's sideline computation. Other modes fall
 * back to BaseCalc. It accepts the dependent main and sideline plan factors and refuses the job
 * expenses flat base.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

import static com.beltavia.core.math.Decimals.add;

/**
 * Flat entitlement taken from the plan's amount and count; dependent factors are accepted.
 */
public class FlatExpensesCalc extends BaseCalc {
    public FlatExpensesCalc(CalcEnvironment environment, JobExpenses rules) {
        super(environment, rules);
    }

    @Override
    public BigDecimal calculate(AccommodationMode caz, CalcContext cc, PlanInput in, JobExpensesInput ein) {
        switch (caz) {
        case FLAT:
            // Amount and count are combined with add, so 1500 and 300 give 1800. That value then
            // goes through BaseCalc.sidelineAmount, including its limited-allowance caps.
            return (sidelineAmount(cc, ein, add(in.amount(), in.count())));
        default:
            return super.calculate(caz, cc, in, ein);
        }
    }

    @Override
    public boolean accepts(FactorKind kind) {
        // JobExpensesFlatBase has to be refused explicitly because BaseCalc would accept it. Other
        // plan factors break out to BaseCalc, which refuses them.
        if (kind instanceof PlanInput.PlanFactor) {
            switch ((PlanInput.PlanFactor) kind) {
            case DependentMain:
            case DependentSideline:
                return true;
            case JobExpensesFlatBase:
                return false;
            default:
                break;
            }
        }
        return super.accepts(kind);
    }
}
