/*
 * Checks the social-deduction calculators that each module role's scope yields, and compares their
 * results with amounts traced by hand. Each test puts values into a TestTaxData under
 * role-prefixed getter keys. It then builds a fresh scope through a registry that holds only
 * SocialDeductionFactory, asks the scope for a calculator interface and feeds it inputs from
 * calcCase, child or TestInput pairs. The helpers share no state, and every test makes its own
 * data. Where data changes partway through a test, the scope is built again after the change, so
 * the order of set and scope calls matters.
 */
package com.beltavia.utc.calc.factory;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.beltavia.tax.base.config.model.ParameterSet;
import com.beltavia.tax.model.TariffModel;
import com.beltavia.tax.tables.social.limits.LimitTable;
import com.beltavia.utc.calc.TestInput;
import com.beltavia.utc.calc.TestTaxData;
import com.beltavia.utc.calc.core.Adjustment;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcPerson;
import com.beltavia.utc.calc.core.CalcWrapper;
import com.beltavia.utc.calc.core.DonationInput;
import com.beltavia.utc.calc.core.FactoryClassRegistry;
import com.beltavia.utc.calc.core.InsuranceInput;
import com.beltavia.utc.calc.core.ModuleContainer;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.PillarAmount;
import com.beltavia.utc.calc.core.PillarStatus;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.core.ServiceInput;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SupplementaryDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.AdditionalAmountCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.AmountCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.CapitalDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.CapitalDeductionCalculator.CapitalDeductionType;
import com.beltavia.utc.calc.socialdeduction.parameters.CareDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.CareDeductionCalculator.CareCalculationMode;
import com.beltavia.utc.calc.socialdeduction.parameters.CareDeductionCalculator.CareDeductionCategory;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionCalculator.DeductionMode;
import com.beltavia.utc.calc.socialdeduction.parameters.DefaultDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.DefaultDeductionCalculator.DefaultDeductionType;
import com.beltavia.utc.calc.socialdeduction.parameters.DependantDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.DisabilityDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EightValueProvider;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalDeductionCalculator.FamilyType;
import com.beltavia.utc.calc.socialdeduction.parameters.PersonData;
import com.beltavia.utc.calc.socialdeduction.parameters.ReductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ReliefDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SingleParentDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionCalculator.DeductionKind;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialInsuranceCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialInsuranceCalculator.InsuranceType;
import com.beltavia.utc.calc.socialdeduction.parameters.SumDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;
import com.beltavia.utc.calc.socialdeduction.parameters.ThresholdCalculator;

/**
 * The social deductions by kind, the two-earner amounts, the pillar threshold, donations, care
 * costs, social-insurance premiums, dependants, disability, single parents, VD's reduction and
 * relief and SO's supplementary deduction, each taken from the registry's scope for its role.
 */
class SocialDeductionKindAmountAndAllowanceTest {

	/**
	 * Shared empty arrays for calls that pass no children or no supported persons. An empty array
	 * has no elements that a call could change.
	 */
	static final ChildInfo[] NO_CHILDREN = {};
	static final SupportedPerson[] NO_PERSONS = {};

	/**
	 * Builds a new registry and calculation on every call and returns the container for tax year
	 * 2020 and the given role. Data set afterwards is picked up by calling this again, as the
	 * checks for VD's education rate, GE's cap and SO's thresholds do.
	 */
	static ModuleContainer scope(TestTaxData data, ModuleType type) {
		FactoryClassRegistry factories = new FactoryClassRegistry();
		factories.addFactoryClass(SocialDeductionFactory.class);
		return new CalcWrapper(factories, data).getCalc().getScope(2020, type);
	}

	/**
	 * GregorianCalendar counts months from zero, hence month - 1. The time is midnight in the
	 * default time zone, so dates built this way compare equal day for day.
	 */
	static Date date(int year, int month, int day) {
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	/** A case of the whole year 2020 for the role, with the further getters given. */
	static CalcCase calcCase(ModuleType role, Object... gettersAndValues) {
		// The defaults span the whole of 2020. The pairs given are set after them, and the ALV1
		// check relies on this to replace getPeriodTo with 30 June.
		TestInput input = new TestInput().set("getModuleTypeKey", role.name()).set("getTaxYear", 2020)
				.set("getPeriodFrom", date(2020, 1, 1)).set("getPeriodTo", date(2020, 12, 31));
		// Pairs are read two at a time. An odd count throws ArrayIndexOutOfBoundsException on the
		// last key, and a non-String key throws ClassCastException.
		for (int i = 0; i < gettersAndValues.length; i += 2) {
			input.set((String) gettersAndValues[i], gettersAndValues[i + 1]);
		}
		return input.as(CalcCase.class);
	}

	/** A child of eight (born 2012), below every age limit of 18. */
	static ChildInfo child(Object... gettersAndValues) {
		// Born 1 January 2012, the child is eight throughout 2020. Callers change the age or
		// education by passing getBirthDate or an is-flag, as the FR adult born 2002 does.
		TestInput input = new TestInput().set("getBirthDate", date(2012, 1, 1));
		for (int i = 0; i < gettersAndValues.length; i += 2) {
			input.set((String) gettersAndValues[i], gettersAndValues[i + 1]);
		}
		return input.as(ChildInfo.class);
	}

	/** Compared by value, whatever the scale. */
	static void assertAmount(Number expected, BigDecimal actual) {
		// compareTo ignores scale, so 5000 matches 5000.00. Setting the actual value to scale 10
		// with HALF_UP lets a quotient such as 0.43000000000004 match 0.43. Going through toString
		// keeps a double such as 0.43 from turning into its binary expansion.
		assertNotNull(actual, () -> expected + " expected, was null");
		assertEquals(0, new BigDecimal(expected.toString()).compareTo(actual.setScale(10, RoundingMode.HALF_UP)),
				() -> expected + " expected, was " + actual);
	}

	@Test
	void socialDeductionSumsTheKindsOfACantonAndOfTheFederalRole() {
		TestTaxData data = new TestTaxData();
		// The same values go under the CH, ZH and BE prefixes, so each scope finds them under its
		// own role. VD gets none of them, so its first results come without these values.
		for (String canton : new String[] { "CH", "ZH", "BE" }) {
			data.set(canton + ".getStandardAmountChildren", 5000).set(canton + ".getStandardAmountChildrenThirdTax", 3000)
					.set(canton + ".getRateFor.false", 700).set(canton + ".getReductionRate", 400)
					.set(canton + ".getEducationRate", 6000).set(canton + ".getPersonCount", 18);
		}
		// One eight-year-old child and one supported person with amount 7000. The adjustment is
		// given no limits.
		ChildInfo[] children = { child() };
		SupportedPerson[] persons = { new TestInput().set("getAmount", 7000).as(SupportedPerson.class) };
		Adjustment adjustment = new TestInput().as(Adjustment.class);
		// This calculator comes from the CH scope. CH_BL, ZH, BE, CH_BE, VD and CH_VD each get
		// their own scope below from the same data.
		SocialDeductionCalculator ch = scope(data, ModuleType.CH).getModule(SocialDeductionCalculator.class);
		// isMainCase is set on every case asked for the STANDARD kind in this test.
		CalcCase chCase = calcCase(ModuleType.CH, "isMainCase", true);
		// The javadoc's example: BASIC gives the full 5000, the split parts 3000 + 2000.
		assertAmount(5000, ch.calculateDeductionBasic(EnumSet.of(DeductionKind.BASIC), chCase, NO_CHILDREN, NO_PERSONS));
		assertAmount(5000, ch.calculateDeductionBasic(EnumSet.of(DeductionKind.BASIC_SMALL, DeductionKind.BASIC_EXTRA),
				chCase, NO_CHILDREN, NO_PERSONS));
		// STANDARD: the basic 5000, 700 for the child, 400 for the person whose 7000 reach the
		// education rate of 6000; the adjustment caps it at its limits, one without limits leaves it.
		assertAmount(6100, ch.calculateDeductionBasic(EnumSet.of(DeductionKind.STANDARD), chCase, children, persons));
		// With limit 5000 and additional limit 500, the 6100 is capped at 5000 + 500 = 5500.
		assertAmount(5500, ch.calculateDeduction(EnumSet.of(DeductionKind.STANDARD), chCase, children, persons,
				new TestInput().set("getLimit", 5000).set("getAdditionalLimit", 500).as(Adjustment.class)));
		assertAmount(6100, ch.calculateDeduction(EnumSet.of(DeductionKind.STANDARD), chCase, children, persons, adjustment));
		// CH_BL takes the days of BL's year, and without them the 360-day year, as CH.
		assertAmount(6100, scope(data, ModuleType.CH_BL).getModule(SocialDeductionCalculator.class).calculateDeductionBasic(
				EnumSet.of(DeductionKind.STANDARD), calcCase(ModuleType.CH_BL, "isMainCase", true), children, persons));
		// ZH's child factor comes from the CH scope's education and child calculators.
		assertAmount(6100, scope(data, ModuleType.ZH).getModule(SocialDeductionCalculator.class).calculateDeductionBasic(
				EnumSet.of(DeductionKind.STANDARD), calcCase(ModuleType.ZH, "isMainCase", true), children, persons));
		// BE counts children only; without an adjustment the deduction is the basic amount.
		assertAmount(5700, scope(data, ModuleType.BE).getModule(SocialDeductionCalculator.class).calculateDeduction(
				EnumSet.of(DeductionKind.STANDARD), calcCase(ModuleType.BE, "isMainCase", true), children, persons, adjustment));
		// CH_BE, unlike BE, gives the full 6100 for the same child and person.
		assertAmount(6100, scope(data, ModuleType.CH_BE).getModule(SocialDeductionCalculator.class).calculateDeduction(
				EnumSet.of(DeductionKind.STANDARD), calcCase(ModuleType.CH_BE, "isMainCase", true), children, persons, adjustment));
		// VD and CH_VD: with nothing declared, the standard fees and savings interests stay.
		assertAmount(9600, scope(data, ModuleType.VD).getModule(SocialDeductionCalculator.class).calculateDeduction(
				EnumSet.of(DeductionKind.STANDARD), calcCase(ModuleType.VD, "isMainCase", true), NO_CHILDREN, NO_PERSONS, adjustment));
		assertAmount(5000, scope(data, ModuleType.CH_VD).getModule(SocialDeductionCalculator.class).calculateDeduction(
				EnumSet.of(DeductionKind.STANDARD), calcCase(ModuleType.CH_VD, "isMainCase", true), NO_CHILDREN, NO_PERSONS, adjustment));
		// VD's supported person: the 1000 above the education rate 6000, within the fee base 1300,
		// count once, in the fees; VD has no savings base for them.
		data.set("VD.getEducationRate", 6000);
		// Asking for SUPPORTED_PERSONS alone, with no children, isolates the person's share.
		assertAmount(1000, scope(data, ModuleType.VD).getModule(SocialDeductionCalculator.class).calculateDeductionBasic(
				EnumSet.of(DeductionKind.SUPPORTED_PERSONS), calcCase(ModuleType.VD), NO_CHILDREN, persons));
	}

	@Test
	void childrenAmountIsTheVariantTimesTheChildFactors() {
		// getPersonCount is 18 for CH and for each role queried here. NE also gets the child rate
		// 700.
		TestTaxData data = new TestTaxData().set("CH.getPersonCount", 18).set("FR.getPersonCount", 18).set("NE.getPersonCount", 18)
				.set("NE.getRateFor.false", 700);
		// FR: a child of 18 in academic education with a pension counts half of the 4210 for adult
		// children.
		ChildInfo adult = child("getBirthDate", date(2002, 1, 1), "isEducationAcademic", true, "isIncapacitated", true);
		// Only the CHILDREN kind is asked, so no basic amount enters.
		assertAmount(2105, scope(data, ModuleType.FR).getModule(SocialDeductionCalculator.class).calculateDeductionBasic(
				EnumSet.of(DeductionKind.CHILDREN), calcCase(ModuleType.FR), new ChildInfo[] { adult }, NO_PERSONS));
		// One child of eight at NE's rate 700 gives 700.
		assertAmount(700, scope(data, ModuleType.NE).getModule(SocialDeductionCalculator.class).calculateDeductionBasic(
				EnumSet.of(DeductionKind.CHILDREN), calcCase(ModuleType.NE), new ChildInfo[] { child() }, NO_PERSONS));
	}

	@Test
	void twoEarnerAmountTakesTheSmallerBaseAtTheRateWithinCapAndFloor() {
		TestTaxData data = new TestTaxData();
		// Every role gets percent 50, cap 20000 and amount B 1000, so the results below differ
		// only in how each role treats the bases.
		for (String canton : new String[] { "CH", "AG", "BE", "BS", "SG", "UR", "GR" }) {
			data.set(canton + ".getRateDeductionPercent", 50).set(canton + ".getRateDeductionCap", 20000)
					.set(canton + ".getRateDeductionAmount", 1000);
		}
		// These bases serve CH, CH_ZH, BS and GR. The smaller base 12000 at 50 % is 6000. BS
		// lowers that by B 1000 to 5000. GR instead keeps the whole 12000, which stays under the
		// cap 20000.
		RetentionContext bases = new TestInput().set("getDualIncomeDependentBaseP1", 40000)
				.set("getDualIncomeDependentBaseP2", 12000).as(RetentionContext.class);
		// No persons, so no collaboration revenue enters the bases.
		CalcPerson[] none = {};
		// CH and CH_ZH: 50 % of the smaller base 12000.
		for (ModuleType role : new ModuleType[] { ModuleType.CH, ModuleType.CH_ZH }) {
			// The same AmountCalculator interface is fetched from each role's scope. For UR, a
			// separate AdditionalAmountCalculator gives the second amount.
			AmountCalculator calculator = scope(data, role).getModule(AmountCalculator.class);
			assertAmount(6000, calculator.computeAmount(calcCase(role, "isCouple", true), bases, none));
			// Without isCouple, the same bases give null, not zero.
			assertNull(calculator.computeAmount(calcCase(role), bases, none));
		}
		// AG's example: bases 52000 and 32000 less the maxima 10000 and 12000 leave 20000; half of
		// it, within the cap, less B.
		RetentionContext withMaxima = new TestInput().set("getDualIncomeDependentBaseP1", 52000)
				.set("getDualIncomeDependentBaseP2", 32000).set("getDualIncomeDependentMaxP1", 10000)
				.set("getDualIncomeDependentMaxP2", 12000).as(RetentionContext.class);
		// Traced: 52000 - 10000 = 42000 and 32000 - 12000 = 20000. The smaller 20000 at 50 % is
		// 10000, under the cap 20000, and less B 1000 gives 9000. AG, BE, BS, GR and SG are marked
		// with isActive rather than isCouple.
		assertAmount(9000, scope(data, ModuleType.AG).getModule(AmountCalculator.class)
				.computeAmount(calcCase(ModuleType.AG, "isActive", true), withMaxima, none));
		// BE's example: a collaborative entry makes both take the averaged maximum 11000, leaving
		// 41000 and 21000.
		RetentionContext beforeEntry = new TestInput().set("getDualIncomeDependentBaseP1", 50000)
				.set("getDualIncomeDependentBaseP2", 30000).set("getDualIncomeDependentMaxP1", 10000)
				.set("getDualIncomeDependentMaxP2", 12000).as(RetentionContext.class);
		// One person with revenue 4000, flagged as a relevant collaboration. The averaged maximum
		// is (10000 + 12000) / 2 = 11000.
		CalcPerson[] collaboration = {
				new TestInput().set("getRevenue", 4000).set("isRelevantCollaboration", true).as(CalcPerson.class) };
		// Traced from the smaller 21000: 50 % is 10500, and less B 1000 gives 9500.
		assertAmount(9500, scope(data, ModuleType.BE).getModule(AmountCalculator.class)
				.computeAmount(calcCase(ModuleType.BE, "isActive", true), beforeEntry, collaboration));
		// BS subtracts no maximum and deducts B unchanged.
		assertAmount(5000, scope(data, ModuleType.BS).getModule(AmountCalculator.class)
				.computeAmount(calcCase(ModuleType.BS, "isActive", true), bases, none));
		// GR: the smaller base 12000, capped by value C 20000, not scaled by it.
		assertAmount(12000, scope(data, ModuleType.GR).getModule(AmountCalculator.class)
				.computeAmount(calcCase(ModuleType.GR, "isActive", true), bases, none));
		// UR's example: half of a collaboration of 10000, less contributions 1000 and 3000, gives
		// 2000; the amount is the smaller base less amount B 14500, within the cap.
		AdditionalAmountCalculator ur = scope(data, ModuleType.UR).getModule(AdditionalAmountCalculator.class);
		// This context sets only the two contributions and no bases.
		RetentionContext contributions = new TestInput().set("getPersonalContributionsP1", 1000)
				.set("getPersonalContributionsP2", 3000).as(RetentionContext.class);
		// Revenue 10000, flagged as a collaboration, of which the UR comment counts half.
		CalcPerson[] shared = {
				new TestInput().set("getRevenue", 10000).set("isRelevantCollaboration", true).as(CalcPerson.class) };
		assertAmount(2000, ur.computeAmount2(calcCase(ModuleType.UR, "isCouple", true), contributions, shared));
		assertAmount(14500, ur.computeBaseAmount());
		// The smaller base 30000 less amount B 14500 gives 15500, under the cap 20000.
		RetentionContext large = new TestInput().set("getDualIncomeDependentBaseP1", 60000)
				.set("getDualIncomeDependentBaseP2", 30000).as(RetentionContext.class);
		assertAmount(15500, scope(data, ModuleType.UR).getModule(AmountCalculator.class)
				.computeAmount(calcCase(ModuleType.UR, "isCouple", true), large, none));
	}

	@Test
	void floorOfTheTwoEarnerAmountNeedsNoValueB() {
		// SG gets only the percent, with no cap and no amount B, yet 12000 at 50 % gives 6000 in
		// full.
		TestTaxData data = new TestTaxData().set("SG.getRateDeductionPercent", 50);
		RetentionContext bases = new TestInput().set("getDualIncomeDependentBaseP1", 40000)
				.set("getDualIncomeDependentBaseP2", 12000).as(RetentionContext.class);
		assertAmount(6000, scope(data, ModuleType.SG).getModule(AmountCalculator.class)
				.computeAmount(calcCase(ModuleType.SG, "isActive", true), bases, new CalcPerson[0]));
	}

	@Test
	void thresholdDeductionCountsThePillarAmountUpToItsLimits() {
		TestTaxData data = new TestTaxData();
		for (String canton : new String[] { "CH", "NW" }) {
			// Amount A 6883, cap B 34416 and percent C 20, the same for CH and NW.
			data.set(canton + ".getBonusDeductionAmount", 6883).set(canton + ".getBonusDeductionCap", 34416)
					.set(canton + ".getBonusDeductionPercent", 20);
		}
		// One status with hasPaidPillar2 and one with nothing set; the second is treated as having
		// no pillar 2.
		PillarStatus pillar2 = new TestInput().set("hasPaidPillar2", true).as(PillarStatus.class);
		PillarStatus noPillar2 = new TestInput().as(PillarStatus.class);
		// The CH calculator and case are fetched once and reused, and only the pillar inputs
		// change.
		ThresholdCalculator ch = scope(data, ModuleType.CH).getModule(ThresholdCalculator.class);
		CalcCase chCase = calcCase(ModuleType.CH);
		// With pillar 2 the amount up to A; without it 20 % (C) of it up to the cap B.
		assertAmount(5000, ch.calculateThresholdDeduction(chCase, pillar2, pillarAmount(5000)));
		// 9000 is above A, so the result is A 6883, while the 5000 on the line before stays under
		// it.
		assertAmount(6883, ch.calculateThresholdDeduction(chCase, pillar2, pillarAmount(9000)));
		// Without pillar 2: 50000 at 20 % is 10000, under the cap B.
		assertAmount(10000, ch.calculateThresholdDeduction(chCase, noPillar2, pillarAmount(50000)));
		// 200000 at 20 % is 40000, capped at B 34416.
		assertAmount(34416, ch.calculateThresholdDeduction(chCase, noPillar2, pillarAmount(200000)));
		// calculateThresholdAmount takes the pillar flag directly. true gives A, even for 50000.
		assertAmount(6883, ch.calculateThresholdAmount(chCase, new BigDecimal(50000), true));
		// A null flag is treated as no pillar 2 and gives 20 % of 50000.
		assertAmount(10000, ch.calculateThresholdAmount(chCase, new BigDecimal(50000), null));
		// NW: with pillar 2 any positive amount gives A, none gives zero.
		ThresholdCalculator nw = scope(data, ModuleType.NW).getModule(ThresholdCalculator.class);
		// With pillar 2, NW gives A 6883 for 5000, where CH gives the 5000 itself.
		assertAmount(6883, nw.calculateThresholdDeduction(calcCase(ModuleType.NW), pillar2, pillarAmount(5000)));
		// A null pillar 3a base gives zero, not A, even with pillar 2.
		assertAmount(0, nw.calculateThresholdDeduction(calcCase(ModuleType.NW), pillar2, pillarAmount(null)));
		// Without pillar 2, NW follows the same 20 % rule as CH.
		assertAmount(10000, nw.calculateThresholdDeduction(calcCase(ModuleType.NW), noPillar2, pillarAmount(50000)));
	}

	/**
	 * The given value, null included, becomes the getPillar3aBase of the result.
	 */
	static PillarAmount pillarAmount(Integer amount) {
		return new TestInput().set("getPillar3aBase", amount).as(PillarAmount.class);
	}

	@Test
	void donationsCountUpToTheirLimits() {
		TestTaxData data = new TestTaxData();
		for (String canton : new String[] { "CH", "ZH" }) {
			// The false and true keys give the political caps for a case without and with
			// isCouple, as the results 22000 and 24000 show.
			data.set(canton + ".getRateFor.false", 10000).set(canton + ".getRateFor.true", 20000);
		}
		// Limit base 60000, so the charity 15000 is above 20 % of it, which is 12000.
		RetentionContext base = new TestInput().set("getDonationsLimitBase", 60000).as(RetentionContext.class);
		DonationInput donations = new TestInput().set("getCharityDonations", 15000).set("getPoliticalDonations", 12000)
				.as(DonationInput.class);
		// allOf takes every CapitalDeductionType, both CHARITY and POLITICAL included.
		Set<CapitalDeductionType> all = EnumSet.allOf(CapitalDeductionType.class);
		for (ModuleType role : new ModuleType[] { ModuleType.CH, ModuleType.ZH }) {
			// CH and ZH share the data above and give equal results.
			CapitalDeductionCalculator calculator = scope(data, role).getModule(CapitalDeductionCalculator.class);
			// Charity up to 20 % of 60000; political up to the single cap 10000 (the example's
			// 12000 with cap 10000), or to the couple cap 20000.
			assertAmount(12000, calculator.computeDeduction(calcCase(role), base));
			// Asked for CHARITY only, the 15000 declared is capped to the same 12000 that the call
			// without donations returns.
			assertAmount(12000, calculator.computeDeduction(EnumSet.of(CapitalDeductionType.CHARITY), calcCase(role), base, donations));
			// All types: charity 12000 plus political 12000 capped at 10000 gives 22000.
			assertAmount(22000, calculator.computeDeduction(all, calcCase(role), base, donations));
			// As a couple, the political 12000 stays under 20000, so 12000 + 12000 = 24000.
			assertAmount(24000, calculator.computeDeduction(all, calcCase(role, "isCouple", true), base, donations));
		}
		// GE: political 12000 up to the single cap 10000.1 (GE.getRateFor.false), exact: assertAmount rounds to 10 places
		data.set("GE.getRateFor.false", 10000.1);
		// GE's scope is built after its cap is set, and only POLITICAL is asked.
		BigDecimal political = scope(data, ModuleType.GE).getModule(CapitalDeductionCalculator.class).computeDeduction(
				EnumSet.of(CapitalDeductionType.POLITICAL), calcCase(ModuleType.GE), base, donations);
		// The double 10000.1 has no exact binary form, so this exact match holds only if the cap
		// reaches the result through its decimal string. new BigDecimal(double) would give a
		// longer expansion that assertAmount's rounding to 10 places would hide.
		assertEquals(0, new BigDecimal("10000.1").compareTo(political), () -> "10000.1 expected, was " + political);
	}

	@Test
	void careCostsCountAboveTheRetention() {
		TestTaxData data = new TestTaxData();
		// Retention base 60000.
		RetentionContext base = new TestInput().set("getDiseaseAndAccidentRetentionBase", 60000).as(RetentionContext.class);
		// Disease and accident costs 5000 and handicap costs 700.
		InsuranceInput costs = new TestInput().set("getDiseaseAndAccident", 5000).set("getHandicap", 700)
				.as(InsuranceInput.class);
		// Every care category, covering disease and accident as well as handicap.
		Set<CareDeductionCategory> all = EnumSet.allOf(CareDeductionCategory.class);
		// CH grosses the 5 % up to 0.05 / 0.95: 3157.89 of 60000, rounded half up; CH_ZH truncates.
		CareDeductionCalculator ch = scope(data, ModuleType.CH).getModule(CareDeductionCalculator.class);
		// 60000 x 0.05 / 0.95 = 3157.894..., which rounds half up to 3158.
		assertAmount(3158, ch.computeRetentionDeduction(base, CareCalculationMode.Default));
		// 5000 - 3158 = 1842 above the retention, plus the handicap 700, gives 2542.
		assertAmount(5000 - 3158 + 700, ch.computeDeduction(all, calcCase(ModuleType.CH), base, costs, CareCalculationMode.Default));
		// CH_ZH truncates the retention to 3157, so the result is 2543.
		assertAmount(5000 - 3157 + 700, scope(data, ModuleType.CH_ZH).getModule(CareDeductionCalculator.class)
				.computeDeduction(all, calcCase(ModuleType.CH_ZH), base, costs, CareCalculationMode.Default));
		// Costs of 1500 below the retention 2158 of 41000 count as zero; the handicap 1200 stays.
		RetentionContext small = new TestInput().set("getDiseaseAndAccidentRetentionBase", 41000).as(RetentionContext.class);
		// 41000 x 0.05 / 0.95 = 2157.89..., the 2158 in the comment above. The 1500 of costs,
		// being below it, gives zero rather than a negative amount.
		InsuranceInput below = new TestInput().set("getDiseaseAndAccident", 1500).set("getHandicap", 1200)
				.as(InsuranceInput.class);
		assertAmount(1200, ch.computeDeduction(all, calcCase(ModuleType.CH), small, below, CareCalculationMode.Default));
		// ZH grosses up only in Recursive mode.
		CareDeductionCalculator zh = scope(data, ModuleType.ZH).getModule(CareDeductionCalculator.class);
		// Default mode gives a plain 5 % of 60000, which is 3000.
		assertAmount(3000, zh.computeRetentionDeduction(base, CareCalculationMode.Default));
		// Recursive mode grosses up and truncates 3157.89... to 3157.
		assertAmount(3157, zh.computeRetentionDeduction(base, CareCalculationMode.Recursive));
		// With the Handicap category only, the result is the 700 alone, with no disease costs and
		// no retention.
		assertAmount(700, zh.computeDeduction(EnumSet.of(CareDeductionCategory.Handicap), calcCase(ModuleType.ZH), base,
				costs, CareCalculationMode.Default));
	}

	@Test
	void socialInsuranceSumsTheCantonsRates() {
		// Nothing is set in this data, so the rates and the ALV1 limit come from the scopes alone.
		TestTaxData data = new TestTaxData();
		Set<InsuranceType> all = EnumSet.allOf(InsuranceType.class);
		// AHV, IV, EO, ALV1 and ALV2; MSV only for GE, LPCFAM only for VD.
		Map<ModuleType, String> sums = Map.of(ModuleType.ZH, "0.06875", ModuleType.GE, "0.06921", ModuleType.VD, "0.06935");
		// Map.of gives no iteration order, and each role's checks do not depend on the others.
		sums.forEach((role, sum) -> {
			SocialInsuranceCalculator calculator = scope(data, role).getModule(SocialInsuranceCalculator.class);
			// The ALV1 check below runs from 1 January to 30 June, which is 180 days on the
			// 360-day basis, so 148200 x 180 / 360 = 74100.
			assertAmount(new BigDecimal(sum), calculator.sumInsurance(all));
			// The ALV1 limit 148200, for half of a 360-day year.
			assertAmount(74100, calculator.calculateInsuranceFor(InsuranceType.ALV1,
					calcCase(role, "getPeriodTo", date(2020, 6, 30))));
			// For the whole year, AHV gives null.
			assertNull(calculator.calculateInsuranceFor(InsuranceType.AHV, calcCase(role)));
		});
		// The federal data has no canton: no MSV (D) and no LPCFAM (E) rate, as for ZH.
		EightValueProvider federal = ((CalculationContext) scope(data, ModuleType.CH)
				.getModule(SocialDeductionCalculator.class).getModel()).getEightValues();
		// The model is cast to CalculationContext to reach the eight-value provider for CH.
		assertNull(federal.getValueD());
		assertNull(federal.getValueE());
	}

	@Test
	void dependantsCountOnePersonWithANameAtTheLimitRate() {
		// Limit rate 1500 for both CH and VD.
		TestTaxData data = new TestTaxData().set("CH.getLimitRate", 1500).set("VD.getLimitRate", 1500);
		PersonData named = new TestInput().set("getName", "Anna").as(PersonData.class);
		PersonData unnamed = new TestInput().as(PersonData.class);
		for (ModuleType role : new ModuleType[] { ModuleType.CH, ModuleType.VD }) {
			// Both roles share one rate and give the same results.
			DependantDeductionCalculator calculator = scope(data, role).getModule(DependantDeductionCalculator.class);
			// The named person counts once at 1500 and the unnamed one counts nothing, so 1 x
			// 1500.
			assertAmount(1500, calculator.calculatePersonDeduction(calcCase(role), named, unnamed));
			// calculatePersonAmount gives the count itself, 1.
			assertAmount(1, calculator.calculatePersonAmount(calcCase(role), named, unnamed));
		}
	}

	@Test
	void disabilityDeductionOfOwAndSz() {
		// SZ's exempt amount 3000 is keyed by FireServiceExempt. CH gets its values because OW's
		// child check runs in the CH scope.
		TestTaxData data = new TestTaxData().set("CH.getPersonCount", 18).set("CH.getAlimonyRate", 6500)
				.set("SZ.getAmount.FireServiceExempt", 3000);
		// OW asks the CH scope's child calculator whether a child qualifies (one in academic
		// education does).
		DefaultDeductionCalculator ow = (DefaultDeductionCalculator) scope(data, ModuleType.OW)
				.getModule(DisabilityDeductionCalculator.class);
		Set<DefaultDeductionType> standard = EnumSet.of(DefaultDeductionType.DEFAULT);
		// A child in academic education, which the CH scope accepts.
		ChildInfo[] student = { child("isEducationAcademic", true) };
		// With amount A 1 the formula, as the code writes it, gives the indexed 4300 over 10000.
		assertAmount(0.43, ow.calculateDefaultDeduction(standard, calcCase(ModuleType.OW), student, BigDecimal.ONE, null));
		// A child of eight without academic education gives null, not zero.
		assertNull(ow.calculateDefaultDeduction(standard, calcCase(ModuleType.OW), new ChildInfo[] { child() }, BigDecimal.ONE, null));
		// isSingleParent gives null, even with the qualifying student.
		assertNull(ow.calculateDefaultDeduction(standard, calcCase(ModuleType.OW, "isSingleParent", true), student, BigDecimal.ONE, null));
		// SZ: each fire-service input up to the exempt amount.
		SumDeductionCalculator sz = (SumDeductionCalculator) scope(data, ModuleType.SZ).getModule(DisabilityDeductionCalculator.class);
		// 5000 capped at 3000, plus 1000 that stays under the cap, gives 4000.
		assertAmount(4000, sz.calculate(calcCase(ModuleType.SZ), new TestInput().set("getFireService", 5000).as(ServiceInput.class),
				new TestInput().set("getFireService", 1000).as(ServiceInput.class)));
	}

	@Test
	void singleParentDeductionsOfBeOwAndVd() {
		// getPersonCount 18 for CH and for each role queried.
		TestTaxData data = new TestTaxData().set("CH.getPersonCount", 18).set("BE.getPersonCount", 18).set("OW.getPersonCount", 18).set("VD.getPersonCount", 18);
		// Traced for BE: 2000 + 2 x 500 = 3000. The 5000 above 20000 starts three steps of 2000,
		// and 3 x 300 = 900, so 3000 - 900 = 2100.
		ChildInfo[] twoChildren = { child(), child() };
		// BE's example: a couple with two children gets 2000 + 2 x 500; 25000 of income are 5000
		// above 20000, three started 2000 at 300 each.
		assertAmount(2100, scope(data, ModuleType.BE).getModule(SingleParentDeductionCalculator.class).calculateParentalDeduction(
				EnumSet.of(FamilyType.STANDARD), calcCase(ModuleType.BE, "isCouple", true), twoChildren, new BigDecimal(25000), null));
		// OW's example: a tenth of what 80000 stay below 100000, for parents; 75000 for couples.
		SingleParentDeductionCalculator ow = scope(data, ModuleType.OW).getModule(SingleParentDeductionCalculator.class);
		// 100000 - 80000 = 20000, and a tenth of that is 2000.
		assertAmount(2000, ow.calculateParentalDeduction(EnumSet.of(FamilyType.PARENTS), calcCase(ModuleType.OW),
				new ChildInfo[] { child() }, new BigDecimal(80000), null));
		// 75000 - 65000 = 10000, and a tenth of that is 1000; this case needs no children.
		assertAmount(1000, ow.calculateParentalDeduction(EnumSet.of(FamilyType.COUPLE), calcCase(ModuleType.OW, "isCouple", true),
				NO_CHILDREN, new BigDecimal(65000), null));
		// VD's example: a threshold of 25000 + 5000 for the child + 10000 for the couple is 40000;
		// 50000 exceed it by 10000, so 40000 - 5000.
		TariffModel limits = Map.of(LimitTable.Entry.Basic, new BigDecimal(25000), LimitTable.Entry.ChildIncrement,
				new BigDecimal(5000), LimitTable.Entry.CoupleIncrement, new BigDecimal(10000))::get;
		// The TariffModel is Map::get over three entries, so any other entry looks up null. It is
		// set before the VD scope is built on the next line.
		data.set("VD.getAttribute.SocialLimits", limits);
		SingleParentDeductionCalculator vd = scope(data, ModuleType.VD).getModule(SingleParentDeductionCalculator.class);
		// 50000 exceeds 40000 by 10000, and half of that, 5000, comes off: 40000 - 5000 = 35000. A
		// null family-type set still gives a result.
		assertAmount(35000, vd.calculateParentalDeduction(null, calcCase(ModuleType.VD, "isCouple", true),
				new ChildInfo[] { child() }, new BigDecimal(50000), null));
		// 30000 stays under the 40000 threshold and comes back unchanged as 30000.
		assertAmount(30000, vd.calculateParentalDeduction(null, calcCase(ModuleType.VD, "isCouple", true),
				new ChildInfo[] { child() }, new BigDecimal(30000), null));
	}

	@Test
	void reductionAndReliefOfVdAndSupplementaryDeductionOfSo() {
		TestTaxData data = new TestTaxData().set("CH.getPersonCount", 18).set("VD.getPersonCount", 18)
				.set("SO.getPersonCount", 18);
		// Two students in academic education, which the CH scope counts for the relief.
		ChildInfo[] twoChildren = { child("isEducationAcademic", true), child("isEducationAcademic", true) };
		// One VD couple case serves both relief and reduction.
		CalcCase couple = calcCase(ModuleType.VD, "isCouple", true);
		// Relief: the example's couple with two children qualifying in the CH scope, 2 x 3500 +
		// 12900; the second form less 20 % of the net income, at most 6400.
		ReliefDeductionCalculator relief = scope(data, ModuleType.VD).getModule(ReliefDeductionCalculator.class);
		// Net income 80000, of which 20 % is 16000.
		RetentionContext net = new TestInput().set("getNet", 80000).as(RetentionContext.class);
		// 2 x 3500 + 12900 = 19900.
		assertAmount(19900, relief.computeDeduction(EnumSet.of(DeductionMode.DEFAULT), couple, twoChildren, net));
		// With 25000 passed as well, 19900 - 16000 = 3900, which is under 6400.
		assertAmount(19900 - 16000, relief.computeDeduction(EnumSet.of(DeductionMode.DEFAULT), couple, twoChildren, net,
				new BigDecimal(25000)));
		// Reduction: the example's family limit 50000 + (3 - 1) x 10000 = 70000; below it the
		// taxable amount less the couple amount 4000 and 1000 per child.
		ParameterSet familyLimit = new TestInput().set("getAmount", 50000).set("getValue", 10000).as(ParameterSet.class);
		// The family limit is nested as a sub-set with amount 50000 and value 10000, beside the
		// couple amount 4000 and the per-child value 1000.
		data.set("VD.getParameterSet.FamilyIncome", new TestInput().set("getSubSet", familyLimit)
				.set("getCoupleAmount", 4000).set("getValue", 1000).as(ParameterSet.class));
		// Built after the family-income parameter set on the line before.
		ReductionCalculator reduction = scope(data, ModuleType.VD).getModule(ReductionCalculator.class);
		// Three children: the limit is 50000 + 2 x 10000 = 70000, which is above the taxable
		// 60000.
		ChildInfo[] threeChildren = { child(), child(), child() };
		RetentionContext taxable = new TestInput().set("getTaxable", 60000).as(RetentionContext.class);
		// 60000 - 4000 - 3 x 1000 = 53000.
		assertAmount(53000, reduction.computeTotal(couple, taxable, threeChildren, NO_PERSONS));
		// The limit part is 4000 + 3 x 1000 = 7000, the difference between 60000 and 53000.
		assertAmount(7000, reduction.computeLimit(couple, taxable, threeChildren, NO_PERSONS));
		// SO: 3200 divided by amount A, less the care costs not covered (500 - 100), for a child
		// under 14 in academic education.
		SupplementaryDeductionCalculator so = scope(data, ModuleType.SO).getModule(SupplementaryDeductionCalculator.class);
		// Costs of 500 less 100 received leave 400 not covered.
		ChildInfo student = child("isEducationAcademic", true, "getExternalCareCosts", 500, "getExternalCareReceived", 100);
		// Only the DEFAULT type is asked, as for OW.
		Set<DefaultDeductionType> standard = EnumSet.of(DefaultDeductionType.DEFAULT);
		// 3200 / 2 = 1600, and less 400 gives 1200.
		assertAmount(1200, so.calculateDefaultDeduction(standard, calcCase(ModuleType.SO), new ChildInfo[] { student },
				new BigDecimal(2), null));
		// isSingleParent gives null, even for the same student.
		assertNull(so.calculateDefaultDeduction(standard, calcCase(ModuleType.SO, "isSingleParent", true),
				new ChildInfo[] { student }, new BigDecimal(2), null));
		// SO: parents' 50000 above 30000 - 10000 leave the student no education amount; his sibling's gives no 3200 / 2.
		data.set("SO.getThresholdTotal", 30000).set("SO.getMinAmount", 10000);
		// The first child's parents have income 50000; the second is the plain child of eight.
		ChildInfo[] siblings = { child("isEducationAcademic", true, "getParentsIncome", 50000), child() };
		// A new scope reads the thresholds set just before, and neither child yields an amount, so
		// the result is null.
		assertNull(scope(data, ModuleType.SO).getModule(SupplementaryDeductionCalculator.class)
				.calculateDefaultDeduction(standard, calcCase(ModuleType.SO), siblings, new BigDecimal(2), null));
	}
}
