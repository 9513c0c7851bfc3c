/*
 * Declares the per-case values the job-expense calculators read, grouped by expense kind:
 * transport, catering, weekday stay, further expenses, qualification, sideline, re-entry and
 * association fees. The default methods only forward to other getters, so an implementation
 * answers the abstract ones and every alias follows. The boolean getter has no null and answers
 * false when nothing is set.
 */
package com.beltavia.utc.calc.a.expenses;

import com.beltavia.utc.calc.core.FactorKind;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The job-expense values of one case, the fourth argument of every job-expense calculation. The
 * caller implements it; an unset value is null.
 */
public interface JobExpensesInput {

    /**
     * The keys the calculators accept; each key is its name with a lower-case first letter.
     */
    enum JobExpenseKey implements FactorKind {
        /**
         * Each constant is a FactorKind whose key is derived from its name, so renaming a constant
         * changes its key.
         */
        ActivityFactorMain,
        AssociationFeeEffective, AssociationFeeExpenses, AssociationFeeFlat,
        CateringSubsidized, CateringUnsubsidized, CateringShiftSubsidized, CateringShiftUnsubsidized,
        CateringDaysSubsidized, CateringDaysUnsubsidized, CateringShiftDaysSubsidized, CateringShiftDaysUnsubsidized,
        FurtherEffective, FurtherExpenses, FurtherFlat, FurtherReductionFactor,
        QualificationEffective, QualificationExpenses, QualificationFlat,
        ReentryEffective, ReentryExpenses, ReentryFlat,
        SidelineEffective, SidelineExpenses, SidelineFlat, SidelineReductionFactor,
        TransportBike, TransportBikeUsed, TransportCar, TransportCompanyMotorVehicle, TransportDistanceCar,
        TransportDistanceMotorbike, TransportMotorVehicle, TransportMotorbike, TransportPriceCar,
        TransportPriceMotorbike, TransportPublicEffective, TransportPublicExpenses,
        WeekdayStayAccommodationEffective, WeekdayStayAccommodationExpenses, WeekdayStayCatering,
        WeekdayStayCateringDaysDinner, WeekdayStayCateringDaysSubsidized, WeekdayStayCateringDaysUnsubsidized,
        WeekdayStayCateringDinner, WeekdayStayCateringSubsidized, WeekdayStayCateringUnsubsidized,
        WeekdayStayTransportEffective, WeekdayStayTransportExpenses,
        WorkloadFactor;

        @Override
        public String getKey() {
            // For example, ActivityFactorMain gives activityFactorMain, and TransportCar gives
            // transportCar.
            return Character.toLowerCase(name().charAt(0)) + name().substring(1);
        }
    }

    // Transport

    BigDecimal days();

    BigDecimal dayFactor();

    BigDecimal periodFactor();

    BigDecimal timeFactor();

    BigDecimal extraFactor();

    /**
     * A primitive, so an unset value must be false rather than null.
     */
    boolean bikeUsed();

    /**
     * The percentage of the bike base that counts.
     */
    BigDecimal bikeAllowance();

    BigDecimal flatFactor();

    BigDecimal carDistance();

    BigDecimal carPrice();

    /**
     * The car distance, under the name the tiered car rules read it by.
     */
    default BigDecimal distance() {
        // Overriding carDistance also changes distance.
        return carDistance();
    }

    BigDecimal motorbikeDistance();

    BigDecimal motorbikePrice();

    BigDecimal motorVehicleDistance();

    BigDecimal motorVehicleFactor();

    BigDecimal publicTransportEffective();

    BigDecimal rateFactor();

    BigDecimal ceilingBase();

    BigDecimal ceilingFactor();

    BigDecimal accommodationBase();

    BigDecimal transportBase();

    BigDecimal cateringBase();

    BigDecimal trainBase();

    BigDecimal parkingBase();

    /**
     * The activity factor (ActivityFactorMain), a fraction: 0.5 for half-time work.
     */
    BigDecimal activityFactor();

    default BigDecimal getActivityFactor() {
        return activityFactor();
    }

    default BigDecimal extraAmount() {
        // Returns the activity factor too, so extraAmount and getActivityFactor both read 0.5 for
        // half-time work.
        return activityFactor();
    }

    // Catering

    BigDecimal getSubsidized();

    BigDecimal getUnsubsidized();

    BigDecimal getShiftSubsidized();

    BigDecimal getShiftUnsubsidized();

    BigDecimal getSubsidizedDays();

    BigDecimal getUnsubsidizedDays();

    BigDecimal getShiftSubsidizedDays();

    BigDecimal getShiftUnsubsidizedDays();

    BigDecimal workloadFactor();

    default BigDecimal getWorkloadFactor() {
        return workloadFactor();
    }

    BigDecimal reductionFactor();

    default BigDecimal getFurtherReductionFactor() {
        // Reads reductionFactor, the value an implementation supplies.
        return reductionFactor();
    }

    // Weekday stay

    BigDecimal cateringSubsidizedDays();

    BigDecimal cateringUnsubsidizedDays();

    BigDecimal cateringDinnerDays();

    BigDecimal weekdayCateringSubsidized();

    BigDecimal weekdayCateringUnsubsidized();

    BigDecimal weekdayCateringDinner();

    BigDecimal accommodationEffective();

    BigDecimal transportEffective();

    BigDecimal accommodationSum();

    BigDecimal transportSum();

    // Further expenses

    BigDecimal standardDays();

    BigDecimal standardRate();

    BigDecimal effectiveDays();

    BigDecimal effectiveRate();

    default BigDecimal getAccommodationCosts() {
        // The accommodation getters map onto the further-expense figures: costs to standardDays,
        // extra costs to standardRate, effective costs to effectiveDays; an implementer sets only
        // those three.
        return standardDays();
    }

    default BigDecimal getAccommodationExtraCosts() {
        return standardRate();
    }

    default BigDecimal getEffectiveAccommodationCosts() {
        return effectiveDays();
    }

    // Qualification

    BigDecimal qualificationDays();

    BigDecimal qualificationRate();

    BigDecimal qualificationEffective();

    /**
     * Set for a re-entry; null for a first entry.
     */
    Date reentryDate();

    BigDecimal furtherDistance();

    // Sideline

    BigDecimal sidelineEffective();

    BigDecimal sidelineBase();

    BigDecimal sidelineMultiplier();

    BigDecimal sidelineFactor();

    // Re-entry and association fees

    BigDecimal effectiveReentry();

    BigDecimal standardReentry();

    BigDecimal effectiveAssociationFee();

    BigDecimal standardAssociationFee();

}
