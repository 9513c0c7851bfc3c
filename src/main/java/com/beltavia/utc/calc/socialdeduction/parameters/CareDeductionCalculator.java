/*
 * Declares the care deduction calculation as a calculation component. A deduction is computed for
 * a set of categories from the case, the retention context and the insurance input, under one of
 * three modes. The retention deduction uses only the retention context and the mode.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcComponent;
import com.beltavia.utc.calc.core.InsuranceInput;
import com.beltavia.utc.calc.core.RetentionContext;

import java.math.BigDecimal;
import java.util.Set;

public interface CareDeductionCalculator extends CalcComponent, CalculatorBase {
    enum CareDeductionCategory {
        DiseaseAndAccident, /* Krankheit und Unfall */
        Handicap
    }

    enum CareCalculationMode {
        Default,
        Regular,
        Recursive
    }

    BigDecimal computeDeduction(Set<CareDeductionCategory> deductionCategory, CalcCase calcCase, RetentionContext retentionContext, InsuranceInput insuranceInput, CareCalculationMode careCalculationMode);
    BigDecimal computeRetentionDeduction(RetentionContext retentionContext, CareCalculationMode careCalculationMode);
}
