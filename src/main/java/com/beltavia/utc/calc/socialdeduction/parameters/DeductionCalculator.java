/*
 * Declares a deduction computed for a set of modes from a case, its children and the retention
 * context. DEFAULT is the only mode, and the second overload also passes a rate.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcComponent;
import com.beltavia.utc.calc.core.RetentionContext;

import java.math.BigDecimal;
import java.util.Set;

public interface DeductionCalculator extends CalcComponent, CalculatorBase {
    enum DeductionMode {
        DEFAULT
    }

    BigDecimal computeDeduction(Set<DeductionMode> deductionMode, CalcCase calcCase, ChildInfo[] childInfos, RetentionContext retentionContext);
    BigDecimal computeDeduction(Set<DeductionMode> deductionMode, CalcCase calcCase, ChildInfo[] childInfos, RetentionContext retentionContext, BigDecimal rate);
}
