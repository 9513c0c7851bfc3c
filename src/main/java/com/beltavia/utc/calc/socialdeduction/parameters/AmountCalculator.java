/*
 * Declares one amount computation over a case, a retention context and an array of persons, and
 * adds it to the CalcComponent and CalculatorBase contracts.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcComponent;
import com.beltavia.utc.calc.core.CalcPerson;
import com.beltavia.utc.calc.core.RetentionContext;

import java.math.BigDecimal;

public interface AmountCalculator extends CalcComponent, CalculatorBase {
    /**
     * Offers a single computation with no base-amount method, unlike AdditionalAmountCalculator.
     */
    BigDecimal computeAmount(CalcCase calcCase, RetentionContext retentionContext, CalcPerson[] calcPersons);
}
