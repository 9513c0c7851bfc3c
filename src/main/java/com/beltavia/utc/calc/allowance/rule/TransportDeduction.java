/*
 * Transport deduction rule: amountFor maps each transport mode to one protected method. Those
 * methods combine input distances, prices and day counts with the car, motorbike, transport and
 * public tier tables and with fixed limits from the expenses. Subclasses replace single steps,
 * such as the bike limit or the car rate, and every mode that reaches the replaced step follows.
 * Only the bike limit and the motor-vehicle limit pass through periodAmount; tier lookups and the
 * transport limit are used as read.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.a.expenses.TransportCalc;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

public class TransportDeduction extends TierBase implements TransportCalc {

    public TransportDeduction(CalcEnvironment environment, JobExpenses expenses) {
        super(environment, expenses);
    }


    @Override
    public BigDecimal amountFor(TransportMode mode, CalcContext context, PlanInput plan, JobExpensesInput input) {
        // CAR_RATE goes through cappedAmount, which calls carRate, while MOTORBIKE_RATE calls
        // motorbikeRate directly and MOTOR_VEHICLE goes through motorVehicleRate, so overriding
        // those inner methods changes these modes. Unknown modes give null.
        switch (mode) {
            case BIKE_LIMIT:
                return bikeLimit(context, plan, input);
            case BIKE:
                return bikeAmount(context, plan, input);
            case CAR:
                return carAmount(context, plan, input);
            case CAR_RATE:
                return cappedAmount(context, plan, input);
            case MOTORBIKE:
                return motorbikeAmount(context, plan, input);
            case MOTORBIKE_RATE:
                return motorbikeRate(context, plan, input);
            case STANDARD:
                return standardAmount(context, plan, input);
            case TRANSPORT_LIMIT:
                return transportLimit(context);
            case PUBLIC_EFFECTIVE:
                return publicEffective(context, plan, input);
            case MOTOR_VEHICLE_LIMIT:
                return motorVehicleLimit(context, plan, input);
            case MOTOR_VEHICLE:
               return motorVehicleRate(context, plan, input);
            default:
                /* nothing */
        }
        return null;
    }

    protected BigDecimal bikeLimit(CalcContext context, PlanInput plan, JobExpensesInput input) {
        // This caps bikeAmount and is also its result when no bike allowance is given.
        return periodAmount(context, lastTier(context, expenses().transportTiers()));
    }

    protected BigDecimal bikeBase(CalcContext context, PlanInput plan, JobExpensesInput input) {
        // The last tier limit is divided by the input's flat factor when present, else by the
        // configured distance divisor: a limit of 120 and a divisor of 4 give 30.
        BigDecimal result = lastTier(context, expenses().transportTiers());
        if (input.flatFactor() != null) {
            result = DecimalMath.divide(result, input.flatFactor());
        } else {
            result = DecimalMath.divide(result, expenses().distanceDivisor());
        }
        return result;
    }

    protected BigDecimal motorVehicleLimit(CalcContext context, PlanInput plan, JobExpensesInput input) {
        return periodAmount(context, expenses().motorVehicleLimit());
    }

    protected BigDecimal transportLimit(CalcContext context) {
        return expenses().transportLimitAmount();
    }


    protected BigDecimal bikeAmount(CalcContext context, PlanInput plan, JobExpensesInput input) {
        // An unused bike gives null. With an allowance, the base is taken as that percentage and
        // capped by the bike limit; without one, the full limit is returned.
        if (input.bikeUsed()) {
            if (input.bikeAllowance() != null) {
                BigDecimal result = bikeBase(context, plan, input);
                result = DecimalMath.percent(result, input.bikeAllowance());
                BigDecimal limit = bikeLimit(context, plan, input);
                result = DecimalMath.min(result, limit);
                return result;
            } else {
                return bikeLimit(context, plan, input);
            }
        } else {
            return null;
        }
    }

    protected BigDecimal carAmount(CalcContext context, PlanInput plan, JobExpensesInput input) {
        // The price percentage of the car distance is compared with the rate of the car tier that
        // covers that distance.
        return DecimalMath.lesser(DecimalMath.percent(input.carDistance(), input.carPrice()), tierRate(context, expenses().carTiers(), input.carDistance()));
    }

    protected BigDecimal carRate(CalcContext context, PlanInput plan, JobExpensesInput input) {
        // Tier amount for the car distance alone; ActivityFactorCar replaces it with a lookup on
        // the combined car and motorbike distance.
        return tierAmount(context, expenses().carTiers(), input.carDistance());
    }

    /**
     * The car rate; the tiered rules give the average rate per distance unit here.
     */
    protected BigDecimal cappedAmount(CalcContext context, PlanInput plan, JobExpensesInput input) {
        return carRate(context, plan, input);
    }

    protected BigDecimal motorbikeAmount(CalcContext context, PlanInput plan, JobExpensesInput input) {
        return DecimalMath.percent(input.motorbikeDistance(), input.motorbikePrice());
    }

    protected BigDecimal motorbikeRate(CalcContext context, PlanInput plan, JobExpensesInput input) {
        return tierAmount(context, expenses().motorbikeTiers(), input.motorbikeDistance());
    }

    protected BigDecimal motorVehicleAmount(CalcContext context, PlanInput plan, JobExpensesInput input) {
        // Distance plus factor is lowered to the motor-vehicle limit after periodAmount.
        BigDecimal result = DecimalMath.add(input.motorVehicleDistance(), input.motorVehicleFactor());
        result = DecimalMath.min(result, motorVehicleLimit(context, plan, input));
        return result;
    }

    /**
     * The motor-vehicle amount; CeilingRoundedAllowance rounds its own product up here.
     */
    protected BigDecimal motorVehicleRate(CalcContext context, PlanInput plan, JobExpensesInput input) {
        return motorVehicleAmount(context, plan, input);
    }

    protected BigDecimal publicEffective(CalcContext context, PlanInput plan, JobExpensesInput input) {
        BigDecimal result = input.publicTransportEffective();
        // A missing public transport amount stays null; otherwise it is capped at the last public
        // tier limit as read.
        if (result != null) {
            result = DecimalMath.min(result, lastTier(context, expenses().publicTiers()));
        }
        return result;
    }

    protected BigDecimal standardAmount(CalcContext context, PlanInput plan, JobExpensesInput input) {
        // Days, day factor, period factor and time factor are summed, then capped by the transport
        // limit, which does not pass through periodAmount.
        return DecimalMath.min(DecimalMath.add(DecimalMath.add(DecimalMath.add(input.days(), input.dayFactor()), input.periodFactor()), input.timeFactor()), transportLimit(context));
    }


    @Override
    public boolean accepts(FactorKind importFactor) {
        // The listed transport keys give true and any other expense key gives false at once, so
        // only other factor kinds reach PeriodBase; subclasses add their own keys before calling
        // this.
        if (importFactor instanceof JobExpensesInput.JobExpenseKey) {
            switch ((JobExpensesInput.JobExpenseKey) importFactor) {
                case TransportPublicEffective:
                case TransportPublicExpenses:
                case TransportBikeUsed:
                case TransportBike:
                case TransportCar:
                case TransportDistanceCar:
                case TransportDistanceMotorbike:
                case TransportMotorbike:
                case TransportMotorVehicle:
                case TransportCompanyMotorVehicle:
                case TransportPriceCar:
                case TransportPriceMotorbike:
                    return true;
                default:
                    return false;
            }
        }
        return super.accepts(importFactor);
    }

}
