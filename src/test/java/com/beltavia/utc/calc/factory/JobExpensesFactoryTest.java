/*
 * Checks the expense calculators that JobExpensesFactory registers, against small hand-set tax
 * data and caller inputs. Each test fills a TestTaxData with values keyed "<prefix>.<getter>". The
 * scope helper builds a registry holding only this factory, wraps it with that data and takes the
 * 2020 scope for one ModuleType. Inputs are Case proxies built from name/value pairs. One Case
 * serves as all three arguments of a calculator call, since it implements CalcContext, PlanInput
 * and JobExpensesInput. Results go through assertAmount, which compares at ten decimals so that
 * prorated quotients match the round figures expected.
 */
package com.beltavia.utc.calc.factory;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.beltavia.tax.model.data.rules.JobExpenseRule;
import com.beltavia.tax.tariff.table.model.LimitStep;
import com.beltavia.utc.calc.TestInput;
import com.beltavia.utc.calc.TestTaxData;
import com.beltavia.utc.calc.a.expenses.AccommodationCalc;
import com.beltavia.utc.calc.a.expenses.AccommodationCalc.AccommodationMode;
import com.beltavia.utc.calc.a.expenses.CateringCalc;
import com.beltavia.utc.calc.a.expenses.CateringCalc.CateringMode;
import com.beltavia.utc.calc.a.expenses.CateringDetailCalc;
import com.beltavia.utc.calc.a.expenses.CateringDetailCalc.CateringDetailMode;
import com.beltavia.utc.calc.a.expenses.EffectiveExpenseCalc;
import com.beltavia.utc.calc.a.expenses.EffectiveExpenseCalc.EffectiveMode;
import com.beltavia.utc.calc.a.expenses.ExpenseCalcBase;
import com.beltavia.utc.calc.a.expenses.FlatExpenseCalc;
import com.beltavia.utc.calc.a.expenses.FlatExpenseCalc.FlatMode;
import com.beltavia.utc.calc.a.expenses.JobExpensesInput;
import com.beltavia.utc.calc.a.expenses.LimitedExpenseCalc;
import com.beltavia.utc.calc.a.expenses.LimitedExpenseCalc.LimitedMode;
import com.beltavia.utc.calc.a.expenses.SimpleExpenseCalc;
import com.beltavia.utc.calc.a.expenses.TransportCalc;
import com.beltavia.utc.calc.a.expenses.TransportCalc.TransportMode;
import com.beltavia.utc.calc.a.expenses.TravelExpenseCalc;
import com.beltavia.utc.calc.a.expenses.TravelExpenseCalc.ZeroRuleArg;
import com.beltavia.utc.calc.core.AbstractCalculation;
import com.beltavia.utc.calc.core.CalcContext;
import com.beltavia.utc.calc.core.CalcWrapper;
import com.beltavia.utc.calc.core.FactoryClassRegistry;
import com.beltavia.utc.calc.core.ModuleContainer;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.PlanInput;

class JobExpensesFactoryTest {

	/** A band or a tier of the tax data. */
	record Step(BigDecimal getUpperBound, BigDecimal getRate, BigDecimal getStepAmount) implements LimitStep {
		/**
		 * Routes every argument through number, so a null bound, rate or amount stays null; new
		 * Step(null, 0.5, null) is a band with no upper bound at rate 0.5.
		 */
		Step(Integer upperBound, Number rate, Number stepAmount) {
			this(number(upperBound), number(rate), number(stepAmount));
		}
	}

	/** An allowance rule of the tax data. */
	record Rule(BigDecimal getAllowance, BigDecimal getMaxAllowance, BigDecimal getMinAllowance,
			BigDecimal getLimitation, double getShare) implements JobExpenseRule {
		/**
		 * Converts the four amounts through number and keeps share as a primitive double, so a
		 * rule with no share must pass 0.
		 */
		Rule(Number allowance, Number maxAllowance, Number minAllowance, Number limitation, double share) {
			this(number(allowance), number(maxAllowance), number(minAllowance), number(limitation), share);
		}
	}

	/** The caller's inputs of one case. */
	interface Case extends CalcContext, PlanInput, JobExpensesInput {
	}

	/**
	 * Builds from toString rather than from the double value, so a Double 0.7 becomes exactly 0.7
	 * and an Integer keeps scale 0; null passes through, keeping optional tax-data fields unset.
	 */
	static BigDecimal number(Number n) {
		return n == null ? null : new BigDecimal(n.toString());
	}

	/** A case with the values given by getter name; the others are null, false or 0. */
	static Case input(Object... namesAndValues) {
		// Values are typed by the caller: Integers, Doubles and Dates are stored as given, and the
		// getter names are used exactly as the calculators read them.
		TestInput input = new TestInput();
		// Reads the array in pairs; an odd count throws ArrayIndexOutOfBoundsException on the last
		// name, and a non-String name throws ClassCastException.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			input.set((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return input.as(Case.class);
	}

	/**
	 * Registers only JobExpensesFactory, so the scope holds just its calculators.
	 */
	static ModuleContainer scope(TestTaxData data, ModuleType type) {
		FactoryClassRegistry factories = new FactoryClassRegistry();
		factories.addFactoryClass(JobExpensesFactory.class);
		// Builds a new registry and wrapper on every call, so data set later in a test reaches
		// scopes built after it, as the AR and SZ steps rely on; the year is fixed at 2020.
		return new CalcWrapper(factories, data).getCalc().getScope(2020, type);
	}

	/** Compared to ten decimals, since a prorated figure is a DECIMAL128 quotient. */
	static void assertAmount(Number expected, BigDecimal actual) {
		// Checked first so that a null result fails with a clear message instead of a
		// NullPointerException in setScale.
		assertNotNull(actual);
		// compareTo ignores scale, so 60 matches 60.0000000000; HALF_UP at ten places turns a
		// DECIMAL128 quotient such as 0.5800000000…0001 into 0.58.
		assertEquals(0, number(expected).compareTo(actual.setScale(10, RoundingMode.HALF_UP)),
				() -> expected + " expected, was " + actual);
	}

	@Test
	void everyProfileGetsAllNineCalculatorsBoundToItsYearAndRole() {
		List<Class<? extends ExpenseCalcBase>> types = List.of(TransportCalc.class, CateringCalc.class,
				CateringDetailCalc.class, AccommodationCalc.class, LimitedExpenseCalc.class,
				EffectiveExpenseCalc.class, FlatExpenseCalc.class, TravelExpenseCalc.class, SimpleExpenseCalc.class);
		// Every ModuleType is tried, federal and combined roles included, and each must hold all
		// nine calculators with the 2020 model.
		for (ModuleType type : ModuleType.values()) {
			ModuleContainer scope = scope(new TestTaxData(), type);
			for (Class<? extends ExpenseCalcBase> calc : types) {
				assertNotNull(scope.getModule(calc), type + " " + calc.getSimpleName());
				assertEquals(2020, scope.getModule(calc).getModel().getTaxYear());
			}
		}
		assertEquals(ModuleType.ZH, scope(new TestTaxData(), ModuleType.ZH).getModule(CateringCalc.class)
				.getModel().getModuleType());
	}

	@Test
	void transportCostsTakeTheTieredMotorRatesOfUriInChUrAndTheCantonLimit() {
		// Widths 10 and none, at rates 0.7 and 0.5, charge 14.5 for distance 25: 0.58 on average.
		TestTaxData data = new TestTaxData()
				.set("UR.getMotorRates", new Step[] { new Step(10, 0.7, null), new Step(null, 0.5, null) })
				.set("CH.getMotorRates", new Step[] { new Step(null, 0.9, null) });
		// CH_UR uses UR's rates, not CH's single rate 0.9: 10 × 0.7 + 15 × 0.5 is 14.5, whereas
		// 0.9 would give 22.5.
		TransportCalc chUr = scope(data, ModuleType.CH_UR).getModule(TransportCalc.class);
		Case car = input("carDistance", 25);
		assertAmount(14.5, chUr.amountFor(TransportMode.CAR, car, car, car));
		// CAR_RATE is the average rate over the whole distance, 14.5 / 25 = 0.58, not either
		// band's rate.
		assertAmount(0.58, chUr.amountFor(TransportMode.CAR_RATE, car, car, car));

		Case commute = input("days", 4000, "dayFactor", 1500, "periodFactor", 300, "timeFactor", 200);
		TransportCalc zh = scope(data, ModuleType.ZH).getModule(TransportCalc.class);
		assertAmount(5000, zh.amountFor(TransportMode.STANDARD, commute, commute, commute));
		Case motorbike = input("motorbikeDistance", 20, "carDistance", 5, "motorbikePrice", 40);
		assertAmount(8, zh.amountFor(TransportMode.MOTORBIKE, motorbike, motorbike, motorbike));

		// AR: car distance 12 and motorbike distance 5 select the car tier up to 20, whose amount is
		// AR's own tier 1.
		data.set("AR.getCarTiers", new Step[] { new Step(10, 0, 100), new Step(20, 0, 200), new Step(null, 0, 300) });
		Case both = input("carDistance", 12, "motorbikeDistance", 5);
		assertAmount(5250, scope(data, ModuleType.AR).getModule(TransportCalc.class)
				.amountFor(TransportMode.CAR_RATE, both, both, both));

		// VD: 60 km are beyond the row for 50, so the last row's 4080 caps 1 % of the price 30000
		// times 60.
		Case far = input("carDistance", 60, "carPrice", 30000);
		assertAmount(4080, scope(data, ModuleType.VD).getModule(TransportCalc.class)
				.amountFor(TransportMode.CAR, far, far, far));
	}

	@Test
	void mealsAreTheDaysAtTheDailyAmountUpToTheCap() {
		// 3 days × 24 = 72 against a cap of 60 gives 60; BS: 3 days at 40 gives 120, and rate 100
		// with workload factor 0.5 gives 50; ZH: amount 80 against a rate of 60 gives 60.
		TestTaxData data = new TestTaxData().set("CH.getSubsidizedLimit", new Step(60, null, 24))
				.set("BS.getSubsidizedLimit", new Step(100, null, 40))
				.set("ZH.getSubsidizedLimit", new Step(60, null, 24));
		// CH_AG has no canton-specific limit, so CH's step applies: cap 60 and daily amount 24.
		CateringCalc chAg = scope(data, ModuleType.CH_AG).getModule(CateringCalc.class);
		Case days = input("getSubsidizedDays", 3);
		assertAmount(60, chAg.calculate(CateringMode.SUBSIDIZED, days, days, days));
		// MAX_SUBSIDIZED yields the cap 60 and RATE_SUBSIDIZED the daily amount 24 from the same
		// step, whatever the days.
		assertAmount(60, chAg.calculate(CateringMode.MAX_SUBSIDIZED, days, days, days));
		assertAmount(24, chAg.calculate(CateringMode.RATE_SUBSIDIZED, days, days, days));
		// No days entered give no amount, not the cap.
		Case noDays = input();
		assertNull(chAg.calculate(CateringMode.SUBSIDIZED, noDays, noDays, noDays));

		Case workload = input("getSubsidizedDays", 3, "workloadFactor", 0.5);
		assertAmount(50, scope(data, ModuleType.BS).getModule(CateringCalc.class)
				.calculate(CateringMode.SUBSIDIZED, workload, workload, workload));
		Case amount = input("getSubsidized", 80);
		assertAmount(60, scope(data, ModuleType.ZH).getModule(CateringCalc.class)
				.calculate(CateringMode.SUBSIDIZED, amount, amount, amount));

		// SZ: 100 days at 15 and 150 subsidized days at 7.50 exceed the unsubsidized limit 3200 for
		// 100 + 150 × 0.5 of 250 days, 2240; each limit then counts per day: 1280 and 960.
		data.set("SZ.getUnsubsidizedLimit", new Step(3200, null, 15)).set("SZ.getSubsidizedLimit", new Step(1600, null, 7.5));
		// The SZ scope is built only after both SZ limits are set, so it reads them.
		CateringCalc sz = scope(data, ModuleType.SZ).getModule(CateringCalc.class);
		Case meals = input("getUnsubsidizedDays", 100, "getSubsidizedDays", 150);
		// The limit per day is 3200 / 250 = 12.8. Times the 100 unsubsidized days this gives 1280,
		// and times the 75 weighted subsidized days it gives 960, which sum to the 2240.
		assertAmount(1280, sz.calculate(CateringMode.UNSUBSIDIZED, meals, meals, meals));
		assertAmount(960, sz.calculate(CateringMode.SUBSIDIZED, meals, meals, meals));
	}

	@Test
	void aWeekdayStayAddsMealsAccommodationAndTransport() {
		// 40 + 60 capped at 80, plus dinner 30 capped at 25, gives 105.
		TestTaxData data = new TestTaxData().set("CH.getWeekdayCateringUnsubsidized", new Step(80, null, 20))
				.set("CH.getWeekdayCateringDinner", new Step(25, null, 10)).set("SG.getWeekdayStayMaximum", 7000);
		CateringDetailCalc ch = scope(data, ModuleType.CH).getModule(CateringDetailCalc.class);
		Case meals = input("weekdayCateringSubsidized", 40, "weekdayCateringUnsubsidized", 60,
				"weekdayCateringDinner", 30, "accommodationEffective", 700, "cateringSubsidizedDays", 5);
		assertAmount(105, ch.calculate(CateringDetailMode.CATERING, meals, meals, meals));
		// ACCOMMODATION_EFFECTIVE passes the entered 700 through unchanged.
		assertAmount(700, ch.calculate(CateringDetailMode.ACCOMMODATION_EFFECTIVE, meals, meals, meals));

		CateringDetailCalc sg = scope(data, ModuleType.SG).getModule(CateringDetailCalc.class);
		Case stay = input("accommodationSum", 4000, "transportSum", 2000, "parkingBase", 600);
		// SG STANDARD: 4000 + 2000 + 600 = 6600 stays under SG's weekday stay maximum 7000.
		assertAmount(6600, sg.calculate(CateringDetailMode.STANDARD, stay, stay, stay));
		Case longStay = input("accommodationSum", 5000, "transportSum", 2000, "parkingBase", 600);
		// Raising accommodation to 5000 gives 7600, which is capped at the 7000 maximum.
		assertAmount(7000, sg.calculate(CateringDetailMode.STANDARD, longStay, longStay, longStay));
	}

	@Test
	void furtherExpensesTakeTheFlatAllowanceOfTheTaxDataOrTheCantonsOwnRule() {
		// Federal: 3 % of the base, at least 2000, at most 4000; SG: the rule's allowance, at most
		// its maximum, and effective costs capped at its limitation.
		TestTaxData data = new TestTaxData().set("CH.getJobExpenseRule", new Rule(0, 4000, 2000, 3000, 0.03))
				.set("SG.getJobExpenseRule", new Rule(2500, 4000, 1000, 3000, 0.5));
		AccommodationCalc chTg = scope(data, ModuleType.CH_TG).getModule(AccommodationCalc.class);
		Case income = input("getJobExpensesFlatBase", 100000);
		// 3 % of 100000 is 3000, inside the range 2000 to 4000 of the federal rule.
		assertAmount(3000, chTg.calculate(AccommodationMode.FLAT, income, income, income));
		Case small = input("getJobExpensesFlatBase", 50000, "standardDays", 800, "standardRate", 150);
		// 3 % of 50000 is 1500, which is raised to the minimum 2000.
		assertAmount(2000, chTg.calculate(AccommodationMode.FLAT, small, small, small));
		assertAmount(950, chTg.calculate(AccommodationMode.STANDARD, small, small, small));

		AccommodationCalc sg = scope(data, ModuleType.SG).getModule(AccommodationCalc.class);
		// SG's FLAT ignores the base 100000 and returns its own rule's allowance 2500.
		assertAmount(2500, sg.calculate(AccommodationMode.FLAT, income, income, income));
		Case effective = input("effectiveDays", 3500, "effectiveRate", 500);
		// SG's EFFECTIVE mode returns its rule's limitation 3000 for these inputs.
		assertAmount(3000, sg.calculate(AccommodationMode.EFFECTIVE, effective, effective, effective));

		// AR: the allowance 3000, kept below the maximum 4000 scaled by the activity factor 0.5.
		data.set("AR.getJobExpenseRule", new Rule(3000, 4000, null, null, 0));
		Case half = input("getJobExpensesFlatBase", 100000, "activityFactor", 0.5);
		assertAmount(2000, scope(data, ModuleType.AR).getModule(AccommodationCalc.class)
				.calculate(AccommodationMode.FLAT, half, half, half));
	}

	@Test
	void qualificationCostsAreCappedAndNearTheThresholdOnlyTheExcessCounts() {
		// ZH: amount 1200, first rate 1000 and threshold 300 give 200; SH: distance 30, deduction 20
		// and limit 15 give 10.
		TestTaxData data = new TestTaxData().set("CH.getQualificationLimit", 12000)
				.set("ZH.getThresholdExpenseRule", new Rule(null, null, 1000, 300, 0))
				.set("SH.getThresholdExpenseRule", new Rule(null, null, 20, 15, 0));
		LimitedExpenseCalc chZh = scope(data, ModuleType.CH_ZH).getModule(LimitedExpenseCalc.class);
		Case costs = input("qualificationDays", 10000, "qualificationRate", 3000, "qualificationEffective", 9000);
		// STANDARD is capped at the federal qualification limit 12000, while EFFECTIVE's 9000 is
		// below it and passes; MAXIMUM yields the limit itself.
		assertAmount(12000, chZh.calculate(LimitedMode.STANDARD, costs, costs, costs));
		assertAmount(9000, chZh.calculate(LimitedMode.EFFECTIVE, costs, costs, costs));
		assertAmount(12000, chZh.calculate(LimitedMode.MAXIMUM, costs, costs, costs));

		Case flat = input("getQualificationExpensesFlatBase", 1200);
		assertAmount(200, scope(data, ModuleType.ZH).getModule(LimitedExpenseCalc.class)
				.calculate(LimitedMode.FLAT, flat, flat, flat));
		Case further = input("getQualificationExpensesFlatBase", 30);
		// SH uses its own threshold rule, so the same FLAT mode gives 10 here where ZH's rule gave
		// 200.
		assertAmount(10, scope(data, ModuleType.SH).getModule(LimitedExpenseCalc.class)
				.calculate(LimitedMode.FLAT, further, further, further));
	}

	@Test
	void sidelineWorkTakesTheShareOfTheCappedHoursAndGlarusScalesItByTheActivity() {
		// Amount 20, hours 50 and divisor 40 give 800, of which the rule's share 0.2 counts.
		TestTaxData data = new TestTaxData().set("CH.getFlatDivisor", 40).set("GL.getFlatDivisor", 40)
				.set("CH.getSidelineExpenseRule", new Rule(null, null, null, 2400, 0.2))
				.set("GL.getSidelineExpenseRule", new Rule(null, null, null, 2400, 0.2));
		EffectiveExpenseCalc chSo = scope(data, ModuleType.CH_SO).getModule(EffectiveExpenseCalc.class);
		Case sideline = input("planAmount", 20, "planHours", 50, "sidelineEffective", 3000, "sidelineBase", 700,
				"sidelineMultiplier", 900, "activityFactor", 0.5);
		// The 800 from the flat rule times the share 0.2 gives 160; activityFactor 0.5 does not
		// apply in CH_SO.
		assertAmount(160, chSo.amountFor(EffectiveMode.FLAT, sideline, sideline, sideline));
		// The entered 3000 exceeds the rule's limitation 2400, so the limitation is returned.
		assertAmount(2400, chSo.amountFor(EffectiveMode.EFFECTIVE, sideline, sideline, sideline));
		// STANDARD returns the entered sidelineBase 700; sidelineMultiplier plays no part in it.
		assertAmount(700, chSo.amountFor(EffectiveMode.STANDARD, sideline, sideline, sideline));
		// GL scales the same 160 by activityFactor 0.5, giving 80.
		assertAmount(80, scope(data, ModuleType.GL).getModule(EffectiveExpenseCalc.class)
				.amountFor(EffectiveMode.FLAT, sideline, sideline, sideline));
	}

	@Test
	void reentryAndAssociationFeesPassTheEnteredValuesWhereTheCantonGrantsThem() {
		Case fees = input("effectiveReentry", 1500, "standardReentry", 1000, "effectiveAssociationFee", 300,
				"standardAssociationFee", 200);
		// Default TestTaxData suffices, since these modes pass entered values through.
		FlatExpenseCalc ar = scope(new TestTaxData(), ModuleType.AR).getModule(FlatExpenseCalc.class);
		assertAmount(1500, ar.amountFor(FlatMode.EFFECTIVE, fees, fees, fees));
		assertAmount(1000, ar.amountFor(FlatMode.STANDARD, fees, fees, fees));
		// AR grants no FLAT reentry amount, and CH grants none at all, so both give null rather
		// than 0.
		assertNull(ar.amountFor(FlatMode.FLAT, fees, fees, fees));
		assertNull(scope(new TestTaxData(), ModuleType.CH).getModule(FlatExpenseCalc.class)
				.amountFor(FlatMode.EFFECTIVE, fees, fees, fees));

		TravelExpenseCalc be = scope(new TestTaxData(), ModuleType.BE).getModule(TravelExpenseCalc.class);
		// The travel calculator of BE returns the association fees, 300 effective and 200
		// standard, not the reentry values.
		assertAmount(300, be.amountFor(ZeroRuleArg.EFFECTIVE, fees, fees, fees));
		assertAmount(200, be.amountFor(ZeroRuleArg.STANDARD, fees, fees, fees));
		assertNull(scope(new TestTaxData(), ModuleType.CH_BE).getModule(TravelExpenseCalc.class)
				.amountFor(ZeroRuleArg.EFFECTIVE, fees, fees, fees));
	}

	@Test
	void theLumpSumOfSchwyzAddsBothCappedPartsUpToTheBase() {
		// 120000 - 1000 capped at 4200, plus 120000 - 111000 capped at 5600, is 9800.
		SimpleExpenseCalc sz = scope(new TestTaxData(), ModuleType.SZ).getModule(SimpleExpenseCalc.class);
		Case lumpSum = input("getLumpSumAllowance", 20000, "getLumpSumExpensesFlatBase", 120000, "standardRate", 1000);
		assertAmount(9800, sz.calculate(lumpSum, lumpSum, lumpSum));
		Case capped = input("getLumpSumAllowance", 5000, "getLumpSumExpensesFlatBase", 120000, "standardRate", 1000);
		// The allowance 5000 is below the 9800 of the two capped parts, so it bounds the result.
		assertAmount(5000, sz.calculate(capped, capped, capped));
		Case noBase = input("getLumpSumExpensesFlatBase", 120000);
		// With neither an allowance nor standardRate entered the result is null, not 0, even
		// though a flat base is given.
		assertNull(sz.calculate(noBase, noBase, noBase));
		// CH_SZ grants no lump sum, so the same input that gives 9800 for SZ gives null.
		assertNull(scope(new TestTaxData(), ModuleType.CH_SZ).getModule(SimpleExpenseCalc.class)
				.calculate(lumpSum, lumpSum, lumpSum));
	}

	@Test
	void aPartYearIsProratedOnTheDaysOfTheYearAndChBlCountsTheDaysOfBasel() {
		// 1.1. to 30.6. are 180 days: of 365 (BL) or of 360 (no days in the tax data).
		TestTaxData data = new TestTaxData().set("BL.NP", 365).set("CH.getUnsubsidizedLimit", new Step(3650, null, 15));
		Case half = input("getPeriodFrom", new GregorianCalendar(2020, 0, 1).getTime(),
				"getPeriodTo", new GregorianCalendar(2020, 5, 30).getTime());
		CateringCalc chBl = scope(data, ModuleType.CH_BL).getModule(CateringCalc.class);
		CateringCalc chAg = scope(data, ModuleType.CH_AG).getModule(CateringCalc.class);
		// CH_BL divides by BL's 365 days: 3650 × 180 / 365 = 1800.
		assertAmount(1800, chBl.calculate(CateringMode.MAX_UNSUBSIDIZED, half, half, half));
		// CH_AG finds no day count in the tax data and uses 360: 3650 × 180 / 360 = 1825.
		assertAmount(1825, chAg.calculate(CateringMode.MAX_UNSUBSIDIZED, half, half, half));

		// The cast exposes the proration helpers of the calculator's base class.
		AbstractCalculation<?> tools = (AbstractCalculation<?>) chAg;
		// Both helpers scale 1000 by 180 / 360, giving 500.
		assertAmount(500, tools.proratedByDays(half, new BigDecimal(1000)));
		assertAmount(500, tools.proratedByPeriod(half, new BigDecimal(1000)));
		// prorate goes the other way, scaling a part-year 500 up to the year: 500 × 360 / 180 =
		// 1000.
		assertAmount(1000, tools.prorate(half, new BigDecimal(500)));
		Case none = input("getPeriodFrom", new GregorianCalendar(2020, 5, 30).getTime(),
				"getPeriodTo", new GregorianCalendar(2020, 0, 1).getTime());
		// A period that ends before it starts gives null, not a negative or zero amount.
		assertNull(tools.prorate(none, new BigDecimal(500)));
		// divide2 rounds to the given MathContext, three digits here, so 1 / 3 is 0.333.
		assertAmount(0.333, AbstractCalculation.divide2(BigDecimal.ONE, new BigDecimal(3), new MathContext(3)));
		// A zero divisor gives null instead of an ArithmeticException.
		assertNull(AbstractCalculation.divide2(BigDecimal.ONE, BigDecimal.ZERO, MathContext.DECIMAL128));
	}
}
