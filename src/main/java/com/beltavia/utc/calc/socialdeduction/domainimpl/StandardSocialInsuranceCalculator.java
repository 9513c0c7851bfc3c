/*
 * Answers social insurance questions from the fixed values held in the model's EightValueProvider,
 * with no per-case arithmetic of its own. sumInsurance adds the value for each requested type, and
 * calculateInsuranceLimit returns value H for ALV1 and null otherwise. calculateInsuranceFor
 * passes that limit with the case to indexedAmount. calculateInsurancePremium takes no part and
 * returns null. acceptsFactor names the only case inputs that these results depend on.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import java.math.BigDecimal;
import java.util.Set;

import com.beltavia.core.decimal.DecimalOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.EightValueProvider;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialInsuranceCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialInsuranceCalculator.InsuranceType;

/**
 * Sums the fixed insurance rates held in the model's EightValueProvider; only ALV1 has a limit.
 */
public class StandardSocialInsuranceCalculator extends AbstractCalculator<CalculationContext>
		implements SocialInsuranceCalculator {

    public StandardSocialInsuranceCalculator(CalcEnvironment moduleContext, CalculationContext model) {
        super(moduleContext, model);
    }

    /**
     * Only case-level input fields are accepted; child, pillar and adjustment fields are all
     * rejected.
     */
    public boolean acceptsFactor(Field factor) {
        // IsCouple and every other case input reach the default and are rejected, unlike in the
        // household calculator.
        if (factor instanceof CalculationInputField) {
            switch ((CalculationInputField) factor) {
            case ModuleType:
            case PeriodFrom:
            case PeriodTo:
            case TaxYear:
                return true;
            default:
                // Every CalculationInputField value not listed above is rejected here.
                return false;
            }
        }
        // Any other field type, such as a child field, is rejected without inspection.
        return false;
    }

    @Override
    public BigDecimal calculateInsurancePremium(Set<InsuranceType> insuranceTypes, CalcCase calcCase,
                                                BigDecimal indexFactor) {
        // Always returns null whatever the input; amounts from this class come from sumInsurance
        // and calculateInsuranceFor.
        return null;
    }

    @Override
    public BigDecimal sumInsurance(Set<InsuranceType> insuranceTypes) {

        // Stays null when the set contains none of the listed types. The mapping is AHV to A, IV
        // to B, EO to C, LPCFAM to E, ALV1 to F, ALV2 to G and MSV to D; H is used only as the
        // ALV1 limit.
        EightValueProvider eightValueProvider = getModel().getEightValues();
        BigDecimal result = null;

        if (insuranceTypes.contains(InsuranceType.AHV)) {
            // For example, {AHV, EO} combines values A and C, and {ALV1} gives F, never the limit
            // H.
            result = DecimalOps.addNullable(result, eightValueProvider.getValueA());
        }
        if (insuranceTypes.contains(InsuranceType.IV)) {
            result = DecimalOps.addNullable(result, eightValueProvider.getValueB());
        }
        if (insuranceTypes.contains(InsuranceType.EO)) {
            result = DecimalOps.addNullable(result, eightValueProvider.getValueC());
        }
        if (insuranceTypes.contains(InsuranceType.LPCFAM)) {
            result = DecimalOps.addNullable(result, eightValueProvider.getValueE());
        }
        if (insuranceTypes.contains(InsuranceType.ALV1)) {
            result = DecimalOps.addNullable(result, eightValueProvider.getValueF());
        }
        if (insuranceTypes.contains(InsuranceType.ALV2)) {
            result = DecimalOps.addNullable(result, eightValueProvider.getValueG());
        }
        if (insuranceTypes.contains(InsuranceType.MSV)) {
            result = DecimalOps.addNullable(result, eightValueProvider.getValueD());
        }

        return result;
    }

    @Override
    public BigDecimal calculateInsuranceFor(InsuranceType type, CalcCase calcCase) {
        // For any type other than ALV1 the limit is null, and that null is what gets indexed.
        BigDecimal limit = calculateInsuranceLimit(type, calcCase);
        // The limit, or null for any type other than ALV1, is handed to the base class's
        // indexedAmount together with this case.
        return indexedAmount(calcCase, limit);
    }

    @Override
    public BigDecimal calculateInsuranceLimit(InsuranceType type, CalcCase calcCase) {
        if (type == InsuranceType.ALV1) {
            // Value H is read from the model on each call.
            return getModel().getEightValues().getValueH();
        }
        return null;
    }

}
