/*
 * Declares two computations over the same inputs, a total and a limit, each taking the case, the
 * retention context, the children and the supported persons.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcComponent;
import com.beltavia.utc.calc.core.RetentionContext;

import java.math.BigDecimal;

public interface TotalLimitCalculator extends CalcComponent, CalculatorBase {
    BigDecimal computeTotal(CalcCase calcCase, RetentionContext retentionContext, ChildInfo[] children, SupportedPerson[] supportedPersons);

    BigDecimal computeLimit(CalcCase calcCase, RetentionContext retentionContext, ChildInfo[] children, SupportedPerson[] supportedPersons);
}
