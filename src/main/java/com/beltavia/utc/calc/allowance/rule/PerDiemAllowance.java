/*
 * Answers per-diem figures for catering, accommodation and transport by the requested
 * CateringDetailMode, taking limits from expenses() and day counts and sums from the input. In
 * calculate, the plain meal modes cap days times the base amount by the adjusted rate, the MAX
 * modes give only the adjusted rate, and the RATE modes give only the base amount. CATERING and
 * STANDARD combine several input sums under caps, and accepts lists the weekday-stay keys this
 * rule serves.
 */
package com.beltavia.utc.calc.allowance.rule;

import com.beltavia.core.math.DecimalMath;
import com.beltavia.utc.calc.a.expenses.CateringDetailCalc;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.FactorKind;
import com.beltavia.utc.calc.core.PlanInput;

import java.math.BigDecimal;

public class PerDiemAllowance extends BaseAllowance implements CateringDetailCalc {

    public PerDiemAllowance(final CalcEnvironment environment, final JobExpenses expenses) {
        super(environment, expenses);
    }

    @Override
    public BigDecimal calculate(final CateringDetailCalc.CateringDetailMode mode, final CalcContext context, final PlanInput planInput, final JobExpensesInput input) {
        switch (mode) {
            case CATERING_SUBSIDIZED:
                // Each meal type pairs its own limit with its own day count; for example, three
                // subsidized days at a base of 8 give 24, lowered to the adjusted rate if that is
                // smaller.
                return combineWithRate(expenses().cateringSubsidized(), context, input, input.cateringSubsidizedDays());
            case CATERING_UNSUBSIDIZED:
                return combineWithRate(expenses().cateringUnsubsidized(), context, input, input.cateringUnsubsidizedDays());
            case CATERING_DINNER:
                return combineWithRate(expenses().cateringDinner(), context, input, input.cateringDinnerDays());
            case CATERING:
                return cateringTotal(context, input);
            case MAX_CATERING_SUBSIDIZED:
                return rateAmount(expenses().cateringSubsidized(), context, input);
            case MAX_CATERING_UNSUBSIDIZED:
                return rateAmount(expenses().cateringUnsubsidized(), context, input);
            case MAX_CATERING_DINNER:
                return rateAmount(expenses().cateringDinner(), context, input);
            case RATE_CATERING_SUBSIDIZED:
                return baseRate(expenses().cateringSubsidized(), context);
            case RATE_CATERING_UNSUBSIDIZED:
                return baseRate(expenses().cateringUnsubsidized(), context);
            case RATE_CATERING_DINNER:
                return baseRate(expenses().cateringDinner(), context);
            case ACCOMMODATION_EFFECTIVE:
                return accommodationEffective(context, input.accommodationEffective());
            case TRANSPORT_EFFECTIVE:
                return transportEffective(context, input.transportEffective());
            case MAXIMUM:
                return maximumAmount(context);
            case STANDARD:
                return standardTotal(context, input);
            // Any mode without a case of its own yields null rather than an error.
            default:
                return null;
        }
    }

    /**
     * The maximum limit is resolved through the inherited limitFor and serves as the cap in
     * standardTotal.
     */
    protected BigDecimal maximumAmount(final CalcContext context) {
        return limitFor(context, expenses().maximum());
    }

    protected BigDecimal cateringTotal(final CalcContext context, final JobExpensesInput input) {
        BigDecimal subsidized = input.weekdayCateringSubsidized();
        BigDecimal unsubsidized = input.weekdayCateringUnsubsidized();
        BigDecimal dinner = input.weekdayCateringDinner();
        // Subsidized and unsubsidized weekday catering share one cap: the unsubsidized cap when an
        // unsubsidized value is present, and the subsidized cap otherwise.
        BigDecimal main = DecimalMath.add(subsidized, unsubsidized);
        if (unsubsidized != null) {
            main = DecimalMath.min(main, rateAmount(expenses().cateringUnsubsidized(), context, input));
        } else {
            main = DecimalMath.min(main, rateAmount(expenses().cateringSubsidized(), context, input));
        }
        // Dinner is capped on its own and added. Example with caps 14, 16 and 8: subsidized 10
        // plus unsubsidized 12 is 22, capped at 16; dinner 9 is capped at 8; the total is 24.
        return DecimalMath.add(main, DecimalMath.min(dinner, rateAmount(expenses().cateringDinner(), context, input)));
    }

    /**
     * Returns the expense unchanged; because the method is protected, a subclass can override it
     * to adjust the effective accommodation figure.
     */
    protected BigDecimal accommodationEffective(final CalcContext context, final BigDecimal expense) {
        return expense;
    }

    /**
     * The same pass-through applies to the effective transport figure.
     */
    protected BigDecimal transportEffective(final CalcContext context, final BigDecimal expense) {
        return expense;
    }

    protected BigDecimal standardTotal(final CalcContext context, final JobExpensesInput input) {
        // The accommodation, transport and parking sums together are capped by maximumAmount;
        // PerDiemStandardAllowance leaves parking out.
        return DecimalMath.min(DecimalMath.add(DecimalMath.add(input.accommodationSum(), input.transportSum()), input.parkingBase()), maximumAmount(context));
    }

    @Override
    public boolean accepts(final FactorKind kind) {
        if (kind instanceof JobExpensesInput.JobExpenseKey) {
            switch ((JobExpensesInput.JobExpenseKey) kind) {
                case WeekdayStayAccommodationEffective:
                case WeekdayStayAccommodationExpenses:
                case WeekdayStayTransportEffective:
                case WeekdayStayTransportExpenses:
                case WeekdayStayCateringDaysSubsidized:
                case WeekdayStayCateringDaysUnsubsidized:
                case WeekdayStayCateringDaysDinner:
                case WeekdayStayCateringSubsidized:
                case WeekdayStayCateringUnsubsidized:
                case WeekdayStayCateringDinner:
                case WeekdayStayCatering:
                    return true;
                // Any other JobExpenseKey is refused here without consulting the inherited
                // accepts; only kinds that are not JobExpenseKeys reach it.
                default:
                    return false;
            }
        }

        return super.accepts(kind);
    }
}
