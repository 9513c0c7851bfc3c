/*
 * Extends AmountCalculator with a second amount, computed from a case, its retention context and
 * the persons involved, and with a base amount that takes no input at all.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcPerson;
import com.beltavia.utc.calc.core.RetentionContext;

import java.math.BigDecimal;

/**
 * The second view of the UR amount calculator (UrAmountCalculator), which the factory registers
 * under this key beside AmountCalculator.
 */
public interface AdditionalAmountCalculator extends AmountCalculator {
    BigDecimal computeAmount2(CalcCase calcCase, RetentionContext retentionContext, CalcPerson[] personInfos);
    /**
     * Takes no case, context or persons, so the result cannot depend on a single calculation case.
     */
    BigDecimal computeBaseAmount();
}
