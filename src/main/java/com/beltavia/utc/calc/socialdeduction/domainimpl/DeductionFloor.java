/*
 * Applies a minimum to the parent calculator's amount. A null result passes through as null, and a
 * result from zero up to the rule set's valueB is raised to valueB.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcValue;
import com.beltavia.utc.calc.core.CalcPerson;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;

import java.math.BigDecimal;

public class DeductionFloor extends DualIncomeDeductionWithCouple {

    public DeductionFloor(CalcEnvironment engine, CalculationContext context) {
        super(engine, context);
    }

    @Override
    public BigDecimal computeAmount(CalcCase calcCase, RetentionContext rc, CalcPerson[] values) {

        BigDecimal result = super.computeAmount(calcCase, rc, values);

        if (result == null) {
            return null;
        }
        // The comparison runs on doubles, so the floor that is returned comes from
        // BigDecimal.valueOf of that double.
        double v = result.doubleValue();
        // Without a valueB (the tax data holds none) the floor is zero.
        double floor = DecimalOps.orDefault(getRuleSet().getThreeValues().getValueB(), BigDecimal.ZERO).doubleValue();

        // Negative results fall outside this range and are returned unchanged; with valueB 500, a
        // result of 300 becomes 500 and 800 stays 800.
        if (v >= 0 && v <= floor) {
            return BigDecimal.valueOf(floor);
        } else {
            return result;
        }

    }

}
