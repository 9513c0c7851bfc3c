/*
 * Computes the third-party care deduction for one child. Net care costs, after amounts received
 * and amounts paid by others, are limited by a cap: the lesser of the saving rate and the gross
 * costs, times the parent's share from calcAmountForParty. The result stays null unless
 * THIRD_PARTY is requested, the gross costs are positive and the parent's share is present.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.compare;
import static com.beltavia.core.math.DecimalOps.max;
import static com.beltavia.core.math.DecimalOps.min;
import static com.beltavia.core.math.DecimalOps.minus;
import static com.beltavia.core.math.DecimalOps.multiply;
import static com.beltavia.core.math.DecimalOps.plus;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionConfig;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;

import java.math.BigDecimal;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class AgParentalSupportCalculator extends OneWayInsuranceFactor {

    public AgParentalSupportCalculator(CalcEnvironment calcContext, DeductionConfig calcConfig) {
        super(calcContext, calcConfig);
    }

    /**
     * Only THIRD_PARTY contributes; a PARENTAL request adds nothing, so the result stays null for
     * it.
     */
    @Override
    public BigDecimal calcTotalAmount(Set<SupportType> forSupportTypes, CalcCase p, ChildInfo cContext) {
        BigDecimal result = null;

        if (hasPeriodType(forSupportTypes, SupportType.PARENTAL)) {
        }

        // Drittbetreuungskosten abziehen
        if (hasPeriodType(forSupportTypes, SupportType.THIRD_PARTY)) {

            // The gross care costs drive both the positivity check and the cap.
            final BigDecimal externalCareCosts = cContext.getExternalCareCosts();

            // <= 0 abfangen
            if (compare(externalCareCosts, BigDecimal.ZERO) > 0) {
                // This share is used only as a factor on the cap; apart from the null check, its
                // value is never compared.
                final BigDecimal elternAmount = calcAmountForParty(SupportType.THIRD_PARTY, p, cContext);

                // Ist der Elternanteil null, dann auch keine Drittbetreuung
                if (elternAmount != null) {

                    // Amounts received and amounts paid by others reduce only the net costs, never
                    // the cap.
                    final BigDecimal externalCareReceived = cContext.getExternalCareReceived();
                    final BigDecimal externalCarePaidByOther = cContext.getExternalCarePaidByOther();

                    // The cap is the lesser of saving rate and gross costs, times the share; e.g.
                    // rate 10000, costs 6000 and share 0.5 give 3000.
                    final BigDecimal factorAmount = BigDecimal.valueOf(((DeductionConfig) getSettings()).getSavingRate());
                    final BigDecimal maxAmount = min(factorAmount, externalCareCosts);
                    BigDecimal deductionMax ;
                    // The cap is rounded only in a third-party case; otherwise the product keeps
                    // its full scale.
                    if(isThirdPartyCase(p, SupportType.THIRD_PARTY)) {
						// roundResult depends on the case p; the unrounded branch can carry more
						// decimals into the final min.
						deductionMax = roundResult(p, multiply(maxAmount, elternAmount));
                    } else {
						deductionMax = multiply(maxAmount, elternAmount);
                    }
                    // Net is max(costs - received, 0) - paid by others, then floored at zero; e.g.
                    // 6000, 1000 and 2000 give 3000, and the result is min(3000, 3000).
                    BigDecimal deductionCosts = minus(max(minus(externalCareCosts, externalCareReceived), BigDecimal.ZERO), externalCarePaidByOther);

                    // Amounts paid by others can push the net below zero; costs 6000, received
                    // 1000 and paid 6000 give −1000, which the floor turns into zero.
                    deductionCosts = max(deductionCosts, BigDecimal.ZERO);
                    // The smaller of the net costs and the cap wins; for example, net 3000 and cap
                    // 2500 give 2500.
                    result = plus(result, min(deductionCosts, deductionMax));
                }
            }
        }
        // Null when THIRD_PARTY is not requested, when the costs are not positive, or when the
        // parent's share is null.
        return result;
    }
}
