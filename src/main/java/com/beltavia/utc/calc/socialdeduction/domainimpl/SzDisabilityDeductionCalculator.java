/*
 * Totals the amounts of all service inputs, capping each one at the base amount from the rule set.
 * The total is exposed through both the sum-deduction and disability-deduction interfaces.
 * isApplicable declares the fields this depends on: the module type, the period bounds, the tax
 * year and the fire service revenue type.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.numeric.DecimalOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.ServiceInput;
import com.beltavia.utc.calc.core.PersonalRevenueInput.PersonalRevenueType;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.DisabilityDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SumDeductionCalculator;

import java.math.BigDecimal;

/**
 * Fire service allowance.
 * <p>
 * Realized as a sum deduction calculation over all service inputs.
 */
public class SzDisabilityDeductionCalculator extends AbstractCalculator<CalculationContext> implements SumDeductionCalculator, DisabilityDeductionCalculator {

    public SzDisabilityDeductionCalculator(CalcEnvironment engine, CalculationContext context) {
        super(engine, context);
    }

    /**
     * Only filters fields; it does not consult the rule set, so it answers the same whether or not
     * an allowance is configured.
     */
    @Override
    public boolean isApplicable(Field field) {
        if (field instanceof CalculationInputField) {
            switch ((CalculationInputField) field) {
            case ModuleType:
            case PeriodFrom:
            case PeriodTo:
            case TaxYear:
                return true;
            default:
                return false;
            }
        }
        if (field instanceof PersonalRevenueType) {
            switch ((PersonalRevenueType) field) {
            case FireService:
                return true;
            default:
                return false;
            }
        }
        // Fields of any other kind, and null, are not applicable.
        return false;
    }

    @Override
    public BigDecimal calculate(CalcCase calcCase, ServiceInput... inputs) {
        // Without an allowance parameter the result is null, and with no inputs the total also
        // stays null rather than zero.
        BigDecimal totalDeduction = null;
        // Read once per call and used as the cap for every input in that call.
        BigDecimal fireServiceAllowance = getRuleSet().getBaseAmount();
        if (fireServiceAllowance != null) {
            // Inputs are added in array order. For example, with an allowance of 5000, inputs of
            // 3000 and 7000 give 3000 + 5000 = 8000.
            for (ServiceInput input : inputs) {
                // each input counts at most up to the allowance
                totalDeduction = DecimalOps.add(totalDeduction, DecimalOps.atMost(input.getAmount(),
                        fireServiceAllowance)
                );
            }
        }
        return totalDeduction;
    }
}
