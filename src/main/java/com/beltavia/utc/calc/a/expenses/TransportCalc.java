/*
 * Declares one amount lookup that takes one of eleven TransportModes together with the per-call
 * context, the plan values and the job-expense input, and returns a BigDecimal.
 */
package com.beltavia.utc.calc.a.expenses;

import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

/**
 * Transport costs, by mode.
 */
public interface TransportCalc extends ExpenseCalcBase {

    enum TransportMode {
        BIKE_LIMIT, BIKE, CAR, CAR_RATE, MOTORBIKE, MOTORBIKE_RATE, STANDARD, TRANSPORT_LIMIT, PUBLIC_EFFECTIVE,
        MOTOR_VEHICLE_LIMIT, MOTOR_VEHICLE
    }

    BigDecimal amountFor(TransportMode mode, CalcContext context, PlanInput plan, JobExpensesInput input);

}
