/*
 * Declares the capital deduction calculation as a calculation component. One overload takes the
 * set of deduction types to apply, CHARITY or POLITICAL, together with the donation input; the
 * other takes only the case and the retention context.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcComponent;
import com.beltavia.utc.calc.core.DonationInput;
import com.beltavia.utc.calc.core.RetentionContext;

import java.math.BigDecimal;
import java.util.Set;

public interface CapitalDeductionCalculator extends CalcComponent, CalculatorBase {
    enum CapitalDeductionType {
        CHARITY,   /* Wohltätigkeit, Spenden für gemeinnützige Zwecke */
        POLITICAL
    }

    BigDecimal computeDeduction(Set<CapitalDeductionType> deductionType, CalcCase calcCase, RetentionContext retentionContext, DonationInput field);
    BigDecimal computeDeduction(CalcCase calcCase, RetentionContext retentionContext);
}
