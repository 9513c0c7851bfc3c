/*
 * Contract for the per-person deduction: both methods take a calculation case and any number of
 * PersonData entries and return a BigDecimal.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.Calculator;
import java.math.BigDecimal;

public interface PersonDeductionCalculator extends Calculator, CalculatorBase {

  BigDecimal calculatePersonDeduction( CalcCase calcCase, PersonData... persons );

  BigDecimal calculatePersonAmount( CalcCase calcCase, PersonData... persons );
}
