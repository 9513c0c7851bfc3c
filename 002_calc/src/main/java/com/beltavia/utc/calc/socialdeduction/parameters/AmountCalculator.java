package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcComponent;
import com.beltavia.utc.calc.core.CalcPerson;
import com.beltavia.utc.calc.core.RetentionContext;

import java.math.BigDecimal;

public interface AmountCalculator extends CalcComponent, CalculatorBase {
    BigDecimal computeAmount2(CalcCase calcCase, RetentionContext retentionContext, CalcPerson[] personInfos);
    /**
     * Takes no case, context or persons, so the result cannot depend on a single calculation case.
     */
    BigDecimal computeBaseAmount();
}
