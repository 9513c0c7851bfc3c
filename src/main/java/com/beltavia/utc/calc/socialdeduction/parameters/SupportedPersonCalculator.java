/*
 * Contract for the supported-person deduction: four BigDecimal results, plain, basic, extra and
 * limit, each computed from the case and any number of supported persons, including none, since
 * the argument is varargs.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Calculator;
import java.math.BigDecimal;

public interface SupportedPersonCalculator extends Calculator, CalculatorBase {

  BigDecimal calculateSupportedPersons( CalcCase calcCase, SupportedPerson... supportedPersons );

  BigDecimal calculateSupportedPersonsBasic( CalcCase calcCase, SupportedPerson... supportedPersons );

  BigDecimal calculateSupportedPersonsExtra( CalcCase calcCase, SupportedPerson... supportedPersons );

  BigDecimal calculateSupportedPersonsLimit( CalcCase calcCase, SupportedPerson... supportedPersons );
}
