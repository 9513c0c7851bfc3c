/*
 * Computes BS parental support on top of OneWayInsuranceFactor. thirdPartyAmount gives a child's
 * third-party share. getFactorForSet turns external care costs into a deductible amount: the
 * third-party support from calculateSupportFor is scaled by the saving rate, adjusted to the case
 * and optionally cut by the illness percentage. That amount then caps the care cost left after the
 * amounts received and paid by others. The saving rate is read by casting getModel() to
 * UTCCalculationContext, so the model must be of that type.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.UTCCalculationContext;

import java.math.BigDecimal;
import java.util.Set;

public class BsParentalSupportCalculator extends OneWayInsuranceFactor {

    public BsParentalSupportCalculator(CalcEnvironment calculationContext,UTCCalculationContext utcCalculationContext) {
        super(calculationContext,utcCalculationContext);
    }

    @Override
    public BigDecimal thirdPartyAmount(CalcCase calcCase, ChildInfo childInfo) {
        BigDecimal result = null;
        // Null, not zero, means no amount when the birth date is missing or the child is past the
        // limit.
        if(childInfo.getBirthDate() == null) {
            return null;
        }
        // The limit check runs only once a birth date is known.
        if(!isBeforeLimit(calcCase,childInfo)){
            return null;
        }
        boolean schoolChild = childInfo.isInEducation();
        // Living in the household or being in custody is enough on its own, since either makes the
        // child parental.
        boolean parentalChild = childInfo.isLivingInHousehold()||childInfo.isInCustody();
        boolean jointCustody = childInfo.isInJointCustody();
        // Half applies only to a child in education who lives in the household or is in custody,
        // without joint custody; every other case uses the inherited rule.
        if(schoolChild && parentalChild && !jointCustody) {
            result = HALF;
        }
        else {
            // Every other child before the limit, for example one in joint custody, gets the
            // inherited share.
            result = super.thirdPartyAmount(calcCase, childInfo);
        }
        return result;

    }

    @Override
    public BigDecimal getFactorForSet(Set<ParentalSupportCalculator.SupportType> periodTypeSet, CalcCase calcCase, ChildInfo childInfo) {
        // Stays null unless a third-party period exists, the care cost is positive and person
        // support is available.
        BigDecimal result = null;
        if(hasPeriodType(periodTypeSet, ParentalSupportCalculator.SupportType.PARENTAL)) {
        }
        if(hasPeriodType(periodTypeSet, ParentalSupportCalculator.SupportType.THIRD_PARTY)) {
            BigDecimal externalCareCost = childInfo.getExternalCareCosts();
            if(DecimalOps.compare(externalCareCost,BigDecimal.ZERO) > 0 ) {
                
                BigDecimal personSupport = calculateSupportFor(ParentalSupportCalculator.SupportType.THIRD_PARTY,calcCase,childInfo);
                if(personSupport !=null ) {

                    BigDecimal externalCareReceived = childInfo.getExternalCareReceived();
                    BigDecimal externalCarePaidByOther = childInfo.getExternalCarePaidByOther();
                    // BigDecimal.valueOf goes through the double's decimal string, so a saving
                    // rate of 0.4 stays 0.4. With person support 1000 the supported amount is 400
                    // before adjustment.
                    BigDecimal externalCareSupportedAmount = (DecimalOps.multiply(BigDecimal.valueOf(((UTCCalculationContext) getModel()).getSavingRate()),personSupport));
                    // The adjustment happens before the illness percentage is applied.
                    externalCareSupportedAmount = adjustAmount(calcCase,externalCareSupportedAmount);
                    BigDecimal externalCareIllness = childInfo.getExternalCareIllness();
                    // a percentage strictly between 0 and 100 scales the supported amount
                    if(externalCareIllness != null && externalCareIllness.doubleValue()>0 && externalCareIllness.doubleValue()< 100) {
                        // For example 40 scales the amount by 0.4; 0, 100 or more leave it
                        // unchanged.
                        externalCareSupportedAmount = externalCareSupportedAmount.multiply(externalCareIllness.divide(BigDecimal.valueOf(100)));
                    }
                    // Received care is deducted and floored before the amount paid by others, and
                    // the net cost is then capped by the supported amount, as in the other
                    // parental support calculators. Example: cost 1000, received 300, paid by
                    // others 200 gives 700, then 500, capped by a supported amount of 400: 400.
                    externalCareCost = DecimalOps.subtract(externalCareCost, externalCareReceived);
                    externalCareCost = DecimalOps.atLeast(externalCareCost,BigDecimal.ZERO);
                    externalCareCost = DecimalOps.subtract(externalCareCost,externalCarePaidByOther);
                    externalCareCost = DecimalOps.atLeast(externalCareCost,BigDecimal.ZERO);
                    externalCareCost = DecimalOps.min(externalCareCost,externalCareSupportedAmount);
                    // result is still null at this point, so the outcome equals the capped cost.
                    result = DecimalOps.addNullable(result,externalCareCost);
                }
            }
        }
        return result;
    }
}
