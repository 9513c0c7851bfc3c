/*
 * Tests the per-child and household deductions end to end. One CalcWrapper, built from
 * SocialDeductionFactory and the fixed tax data DATA, serves every test, and calculator fetches a
 * module from the 2020 scope of a role. year2020, child and student build proxy inputs from pairs
 * of getter name and value, so a test sets only the flags its case needs. Each assertion feeds a
 * case and children to one calculator and compares the amount by value, not scale. Most expected
 * figures follow the worked examples traced in the comments beside them.
 */
package com.beltavia.utc.calc.factory;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.GregorianCalendar;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.beltavia.utc.calc.TestInput;
import com.beltavia.utc.calc.TestTaxData;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcModule;
import com.beltavia.utc.calc.core.CalcWrapper;
import com.beltavia.utc.calc.core.FactoryClassRegistry;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.AgeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationOutcome;
import com.beltavia.utc.calc.socialdeduction.parameters.HouseholdDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.HouseholdDeductionCalculator.HouseholdType;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;
import com.beltavia.utc.calc.socialdeduction.parameters.ResidenceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPersonCalculator;

/**
 * The per-child and household social deductions, each taken from the registry's scope of a canton
 * and, where it registers them too, of a CH role.
 */
class ChildAndHouseholdDeductionsTest {

	/** The tax data of the cases below: age limit 18 everywhere, the federal rate 6500. */
	static final TestTaxData DATA = new TestTaxData().set("CH.getPersonCount", 18).set("CH.getRateAt.0", 6500)
			.set("CH.getRate", -1).set("CH.getEducationRate", 2500).set("FR.getPersonCount", 18).set("FR.getRate", -1)
			.set("FR.getEducationRate", 3000).set("OW.getPersonCount", 18).set("OW.getMaxAmount", 8000)
			.set("SO.getPersonCount", 18).set("SO.getSavingRate", 6000).set("VS.getPersonCount", 18)
			.set("TI.getPersonCount", 18).set("TI.getEducationRate", 2500).set("TI.getLevelValue.5", 3000)
			.set("AI.getSupportTotal", 5000).set("AI.getMinAmount", 1000).set("GE.getEducationRate", 6000)
			.set("GE.getPersonCount", 18)
			.set("GE.getMaxAmount", 1234.55).set("GR.getPersonCount", 18).set("GR.getRateAt.0", 1000.3)
			.set("VD.getRateAt.0", 0.3)
			.set("JU.getPersonCount", 18).set("JU.getRateAt.0", 5300).set("JU.getRateAt.1", 5900)
			.set("ZG.getPersonCount", 18).set("ZG.getYearIndex", 18).set("ZG.getSavingRate", 6000);

	/**
	 * Built once when the class loads; every test draws its calculators from this one registry, so
	 * a scope created by one test is reused by the next.
	 */
	static final CalcWrapper WRAPPER = wrapper();

	static CalcWrapper wrapper() {
		FactoryClassRegistry factories = new FactoryClassRegistry();
		factories.addFactoryClass(SocialDeductionFactory.class);
		// TestTaxData ignores the year, so DATA answers for every tax year the calculators ask
		// about.
		return new CalcWrapper(factories, DATA);
	}

	/**
	 * The bound on T lets getModule return the module typed by its key; it is always the 2020
	 * scope, matching the tax year of the cases year2020 builds.
	 */
	static <T extends CalcModule<?>> T calculator(ModuleType type, Class<T> key) {
		return WRAPPER.getCalc().getScope(2020, type).getModule(key);
	}

	/** A case of 2020 in the given role, a couple, with the values given by getter name. */
	static CalcCase year2020(ModuleType type, Object... namesAndValues) {
		// Defaults are the role's name as both module type key and canton, the whole calendar year
		// 2020 as period, and a couple.
		TestInput input = new TestInput().set("getModuleTypeKey", type.name()).set("getCanton", type.name())
				.set("getTaxYear", 2020).set("getPeriodFrom", new GregorianCalendar(2020, 0, 1).getTime())
				.set("getPeriodTo", new GregorianCalendar(2020, 11, 31).getTime()).set("isCouple", true);
		// Pairs are set after the defaults and replace them, e.g. "isCouple", false makes the case
		// single; an odd count throws ArrayIndexOutOfBoundsException, and a name that is not a
		// String throws ClassCastException.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			input.set((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		// One proxy implements both interfaces, which is why the tests may cast the same case to
		// RetentionContext.
		return input.as(CalcCase.class, RetentionContext.class);
	}

	/** A child born in the given year, with the values given by getter name. */
	static ChildInfo child(int born, Object... namesAndValues) {
		// Month 4 is May, since GregorianCalendar counts months from 0; a child born 2012 turns 8
		// during 2020 and one born 2000 turns 20, past the age limit 18.
		TestInput input = new TestInput().set("getBirthDate", new GregorianCalendar(born, 4, 1).getTime());
		for (int i = 0; i < namesAndValues.length; i += 2) {
			input.set((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return input.as(ChildInfo.class);
	}

	/**
	 * A null result fails first, with the expected value in the message.
	 */
	static void assertAmount(Number expected, BigDecimal actual) {
		assertNotNull(actual, "expected " + expected);
		// compareTo ignores scale, so 2500 matches 2500.00; the expected number goes through
		// toString so 234.55 stays exact, and the message is built only on failure.
		assertEquals(0, new BigDecimal(expected.toString()).compareTo(actual), () -> expected + " expected, was " + actual);
	}

	/**
	 * Cases use each role's own scope, except where a comment notes that a share comes from the CH
	 * scope's education calculator.
	 */
	@Test
	void educationDeductionIsTheRateForEachEntitledChildAndFribourgReducesItsBandByNetIncome() {
		// Born 2012, under the age limit 18, with no other flags set.
		ChildInfo pupil = child(2012);
		CalcCase ch = year2020(ModuleType.CH);
		// The 6500 is CH.getRateAt.0 in DATA, one rate for the single child.
		assertAmount(6500, calculator(ModuleType.CH, EducationDeductionCalculator.class)
				.calculateEducationDeduction(Set.of(EducationCase.STANDARD), ch, (RetentionContext) ch, pupil));
		// FR's worked example: one child, adjusted net 70000 is 8 started thousands above 62000, so
		// 8500 - 800; the child's share comes from the CH scope's education calculator
		CalcCase fr = year2020(ModuleType.FR, "getAdjustedNet", 70000);
		assertAmount(7700, calculator(ModuleType.FR, EducationDeductionCalculator.class).calculateEducationDeduction(
				Set.of(EducationCase.STANDARD), fr, (RetentionContext) fr, child(2012, "getCareContributions", 1)));
		// JU: each child takes the rate of its rank, without care contributions: 5300 + 5900
		CalcCase ju = year2020(ModuleType.JU);
		// The two rates are JU.getRateAt.0 and JU.getRateAt.1 in DATA.
		assertAmount(11200, calculator(ModuleType.JU, EducationDeductionCalculator.class).calculateEducationDeduction(
				Set.of(EducationCase.STANDARD), ju, (RetentionContext) ju, child(2012), child(2014)));
		// OW's age deduction: factor A for a child whose taxable person has no income, as the CH
		// education calculator entitles it
		assertAmount(5100, calculator(ModuleType.OW, AgeDeductionCalculator.class).calculateEducationCases(
				Set.of(EducationCase.STANDARD), year2020(ModuleType.OW), child(2012, "taxablePersonHasNoIncome", true)));
		// UR: factor B 4300 for the three months in education up to an end in March 2020, 4300 x 3/12
		assertAmount(1075, calculator(ModuleType.UR, AgeDeductionCalculator.class).calculateEducationCases(
				Set.of(EducationCase.STANDARD), year2020(ModuleType.UR), child(2012, "taxablePersonHasNoIncome", true,
						"getEstimatedEducationEnd", new GregorianCalendar(2020, 2, 31).getTime())));
		// GE: a child of eight, not after the age limit, gets the maximum (GE.getMaxAmount) less its
		// own assets, 1234.55 - 1000 = 234.55 exactly
		assertAmount(234.55, calculator(ModuleType.GE, EducationDeductionCalculator.class).calculateEducationByType(
				Set.of(EducationOutcome.STANDARD), year2020(ModuleType.GE), child(2012, "getOwnAssets", 1000)));
		// GR: pre-school rate 1000.3 (GR.getRateAt.0) for five children under 7, 5001.5, rounds to 5002
		ChildInfo small = child(2016);
		CalcCase gr = year2020(ModuleType.GR);
		assertAmount(5002, calculator(ModuleType.GR, EducationDeductionCalculator.class).calculateEducationDeduction(
				Set.of(EducationCase.STANDARD), gr, (RetentionContext) gr, small, small, small, small, small));
		// VD: reduction rate 0.3 (VD.getRateAt.0) for the same five children, 1.5, rounds to 2
		CalcCase vd = year2020(ModuleType.VD);
		// TAX_REDUCTION selects VD's reduction case, applied to the same five children as GR.
		assertAmount(2, calculator(ModuleType.VD, EducationDeductionCalculator.class).calculateEducationDeduction(
				Set.of(EducationCase.TAX_REDUCTION), vd, (RetentionContext) vd, small, small, small, small, small));
		// A pupil in academic education in joint custody, living elsewhere, of concubinate parents:
		// half a CH education share but no CH child amount, so the age deductions give nothing.
		ChildInfo shared = child(2012, "taxablePersonHasNoIncome", true, "hasActualCareFromTaxablePerson", true,
				"isInEducation", true, "isEducationAcademic", true, "isInJointCustody", true, "hasParentsConcubinate", true);
		// OW: eligibility zero times factor A 5100 gives 0
		assertAmount(0, calculator(ModuleType.OW, AgeDeductionCalculator.class).calculateEducationCases(
				Set.of(EducationCase.STANDARD), year2020(ModuleType.OW), shared));
		// AI: eligibility zero times factor A 8000 gives 0
		assertAmount(0, calculator(ModuleType.AI, AgeDeductionCalculator.class).calculateEducationCases(
				Set.of(EducationCase.STANDARD), year2020(ModuleType.AI), shared));
		// TI: eligibility zero times level 5 (care, no income) 3000 gives 0
		assertAmount(0, calculator(ModuleType.TI, AgeDeductionCalculator.class).calculateEducationCases(
				Set.of(EducationCase.STANDARD), year2020(ModuleType.TI), shared));
	}

	@Test
	void parentalSupportIsTheNetCareCostCappedByTheSavingRateAndStandardAddsTheParentalAmount() {
		// ChildBenefitDeduction's worked example: 12000 - 3000 - 1000 = 8000, capped by the saving
		// rate times the child's share, the CH scope's education share
		ChildInfo cared = child(2012, "getExternalCareCosts", 12000, "getExternalCareReceived", 3000,
				"getExternalCarePaidByOther", 1000);
		// CH_SO gives the whole net cost of 8000, while SO's THIRD_PARTY support below gives 6000,
		// which is SO.getSavingRate in DATA.
		assertAmount(8000, calculator(ModuleType.CH_SO, ParentalSupportCalculator.class)
				.calculateParentalSupport(Set.of(SupportType.STANDARD), year2020(ModuleType.CH_SO), cared));
		assertAmount(6000, calculator(ModuleType.SO, ParentalSupportCalculator.class)
				.calculateParentalSupport(Set.of(SupportType.THIRD_PARTY), year2020(ModuleType.SO), cared));
		// NW: STANDARD is the parental amount (factor B 3000 times the share) plus the third-party
		// costs (5000, below the saving rate 7900)
		ChildInfo pupil = child(2012, "isEducationAcademic", true, "getExternalCareCosts", 5000);
		// Born 2012 and in academic education, with 5000 of external care costs and nothing else
		// set.
		ParentalSupportCalculator nw = calculator(ModuleType.NW, ParentalSupportCalculator.class);
		assertAmount(3000, nw.calculateParentalSupport(Set.of(SupportType.PARENTAL), year2020(ModuleType.NW), pupil));
		assertAmount(8000, nw.calculateParentalSupport(Set.of(SupportType.STANDARD), year2020(ModuleType.NW), pupil));
		// ZG: the third-party top-up is the remaining 5000 - 1000 - 500 = 3500, below the saving rate 6000
		ChildInfo young = child(2012, "isAllowExternalCare", true, "getExternalCareCosts", 5000,
				"getExternalCareReceived", 1000, "getExternalCarePaidByOther", 500);
		assertAmount(3500, calculator(ModuleType.ZG, ParentalSupportCalculator.class)
				.calculateParentalSupport(Set.of(SupportType.STANDARD), year2020(ModuleType.ZG), young));
	}

	@Test
	void childDeductionCountsTheEntitledChildrenAndTheirAlimonyRate() {
		// past the age limit: academic education with external catering, no alimony, a couple
		ChildInfo student = child(2000, "isInEducation", true, "isEducationAcademic", true,
				"isResidenceCateringExternal", true, "hasAlimonyFromTaxablePerson", false);
		// The student is 20 in 2020, so only rules for children past the age limit can count it.
		ChildDeductionCalculator ch = calculator(ModuleType.CH, ChildDeductionCalculator.class);
		assertAmount(1, ch.calculateChildDeduction(year2020(ModuleType.CH), student));
		assertAmount(251, ch.calculateChildAmount(year2020(ModuleType.CH), student));
		// VS: half a unit in joint custody, for a child in academic education living elsewhere
		ChildInfo shared = child(2005, "isInEducation", true, "isEducationAcademic", true, "isInJointCustody", true);
		// Born 2005 and so 15 in 2020, under the age limit, unlike the student above.
		ChildDeductionCalculator vs = calculator(ModuleType.VS, ChildDeductionCalculator.class);
		assertAmount(0.5, vs.calculateChildDeduction(year2020(ModuleType.VS), shared));
		assertAmount(150, vs.calculateChildAmount(year2020(ModuleType.VS), shared));
	}

	@Test
	void residenceDeductionIsTheInsuranceRateIfTheCostsReachItAndTicinoCapsThePaidAmount() {
		// past the age limit, academic education with external catering and alimony, no higher
		// support: the worked example, costs 3000 against the rate 2500 give 2500, 2000 give 0
		ResidenceDeductionCalculator ch = calculator(ModuleType.CH, ResidenceDeductionCalculator.class);
		// Both cases use the student helper below, which adds a single pair to its fixed flags.
		assertAmount(2500, ch.calculateTotal(year2020(ModuleType.CH), student("getEducationCosts", 3000)));
		assertAmount(0, ch.calculateTotal(year2020(ModuleType.CH), student("getEducationCosts", 2000)));
		// TI without costs: a paid amount from the rate on, capped by the level factor 11100
		assertAmount(11100, calculator(ModuleType.TI, ResidenceDeductionCalculator.class)
				.calculateTotal(year2020(ModuleType.TI), student("getAdultPaidAmount", 15000)));
	}

	/**
	 * Fixed flags for an academic student born 2000, with external catering, alimony and no higher
	 * support, plus exactly the first pair given; further pairs are ignored, and fewer than two
	 * values throw ArrayIndexOutOfBoundsException.
	 */
	static ChildInfo student(Object... namesAndValues) {
		Object[] all = { "isInEducation", true, "isEducationAcademic", true, "isResidenceCateringExternal", true,
				"hasAlimonyFromTaxablePerson", true, "hasHigherSupport", false, namesAndValues[0], namesAndValues[1] };
		return child(2000, all);
	}

	@Test
	void supportedPersonsGetTheEducationRateFromTheirThreshold() {
		// Proxies that answer only getAmount, with 7000 and 2000.
		SupportedPerson supported = new TestInput().set("getAmount", 7000).as(SupportedPerson.class);
		SupportedPerson little = new TestInput().set("getAmount", 2000).as(SupportedPerson.class);
		// CH: the threshold is the rate itself (2500); FR: its amount 6500
		assertAmount(2500, calculator(ModuleType.CH, SupportedPersonCalculator.class)
				.calculateSupportedPersons(year2020(ModuleType.CH), supported, little));
		assertAmount(3000, calculator(ModuleType.FR, SupportedPersonCalculator.class)
				.calculateSupportedPersons(year2020(ModuleType.FR), supported, little));
		// GE: what each person was paid, at most the rate (6000)
		assertAmount(8000, calculator(ModuleType.GE, SupportedPersonCalculator.class)
				.calculateSupportedPersons(year2020(ModuleType.GE), supported, little));
	}

	@Test
	void householdDeductionFollowsTheFamilyType() {
		// Both OW cases use the COUPLE household type, with no children or supported persons.
		Set<HouseholdType> couple = Set.of(HouseholdType.COUPLE);
		// OW: a fifth of the adjusted net income, at least 4300, at most the maximum amount
		HouseholdDeductionCalculator ow = calculator(ModuleType.OW, HouseholdDeductionCalculator.class);
		CalcCase earning = year2020(ModuleType.OW, "getAdjustedNet", 30000);
		// 30000 / 5 = 6000, which lies between the minimum 4300 and OW.getMaxAmount 8000.
		assertAmount(6000, ow.calculateHouseholdDeduction(couple, earning, (RetentionContext) earning, new ChildInfo[0],
				new SupportedPerson[0]));
		CalcCase modest = year2020(ModuleType.OW, "getAdjustedNet", 10000);
		// 10000 / 5 = 2000 is below 4300, so the minimum applies.
		assertAmount(4300, ow.calculateHouseholdDeduction(couple, modest, (RetentionContext) modest, new ChildInfo[0],
				new SupportedPerson[0]));
		// AI (the standard rules): a couple gets the support amount and the minimum, a single the
		// minimum
		HouseholdDeductionCalculator ai = calculator(ModuleType.AI, HouseholdDeductionCalculator.class);
		CalcCase pair = year2020(ModuleType.AI);
		// DATA sets AI.getSupportTotal to 5000 and AI.getMinAmount to 1000, the two figures
		// asserted here.
		assertAmount(5000, ai.calculateHouseholdDeduction(Set.of(HouseholdType.STANDARD), pair, (RetentionContext) pair,
				new ChildInfo[0], new SupportedPerson[0]));
		// The pair overrides the couple flag that year2020 sets by default.
		CalcCase single = year2020(ModuleType.AI, "isCouple", false);
		assertAmount(1000, ai.calculateHouseholdDeduction(Set.of(HouseholdType.STANDARD), single,
				(RetentionContext) single, new ChildInfo[0], new SupportedPerson[0]));
	}
}
