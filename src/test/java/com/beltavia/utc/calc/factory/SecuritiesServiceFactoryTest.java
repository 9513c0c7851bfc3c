/*
 * Checks the securities tax and rounding calculators that SecuritiesServiceFactory registers for
 * 2021. One static registry, built from only that factory and default TestTaxData, is shared by
 * all tests. tax and rounding take a module from the scope of one ModuleType. Option and Field are
 * records whose component accessors match the getter methods of TaxOption and TaxField, so they
 * implement those interfaces directly. YEAR carries no period and gives whole-year results, while
 * a dated Field prorates them.
 */
package com.beltavia.utc.calc.factory;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.beltavia.utc.calc.TestTaxData;
import com.beltavia.utc.calc.core.CalcWrapper;
import com.beltavia.utc.calc.core.FactoryClassRegistry;
import com.beltavia.utc.calc.core.ModuleContainer;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.TaxCalcRegistry;
import com.beltavia.utc.calc.core.TaxField;
import com.beltavia.utc.calc.rules.RoundingCalculator;
import com.beltavia.utc.calc.rules.TaxCalculator;
import com.beltavia.utc.calc.rules.TaxOption;
import com.beltavia.utc.calc.securities.decimal.DelegatingDecimalCalculator;

class SecuritiesServiceFactoryTest {

	/** The caller's options for one security. */
	record Option(Boolean isQualified, Boolean isLottery, Boolean isTaxable, BigDecimal getTaxValueEndOfYear,
			BigDecimal getTaxValueFlatBase) implements TaxOption {
		/**
		 * Not a record component; always null, so no option carries a gross revenue.
		 */
		public BigDecimal getGrossRevenue() { return null; }
	}

	/** The caller's per-call input: only the period is read. */
	record Field(Date getPeriodFrom, Date getPeriodTo) implements TaxField {
		public String getModuleTypeKey() { return null; }
		public int getTaxYear() { return 2021; }
		public boolean isCouple() { return false; }
		public boolean isSingleHousehold() { return false; }
		public BigDecimal getAmountPillar2or3a() { return null; }
		public boolean hasPaidPillar2or3a() { return false; }
	}

	/**
	 * Null dates give the whole-year amount: 300 for ZH at 100000, against 150 for the half-year
	 * Field.
	 */
	static final Field YEAR = new Field(null, null);

	/**
	 * Built once during class initialisation by calling registry(), so all tests read the same
	 * default data and share its scopes.
	 */
	static final TaxCalcRegistry registry = registry();

	static TaxCalcRegistry registry() {
		FactoryClassRegistry factories = new FactoryClassRegistry();
		factories.addFactoryClass(SecuritiesServiceFactory.class);
		return new CalcWrapper(factories, new TestTaxData()).getCalc();
	}

	static TaxCalculator tax(ModuleType type) {
		return registry.getScope(2021, type).getModule(TaxCalculator.class);
	}

	/**
	 * Returns null for cantons without a rounding module, as the first test checks.
	 */
	static RoundingCalculator rounding(ModuleType type) {
		return registry.getScope(2021, type).getModule(RoundingCalculator.class);
	}

	static BigDecimal amount(String value) {
		return new BigDecimal(value);
	}

	/**
	 * Sets only qualification, lottery and flat base; taxable and end-of-year value stay null.
	 */
	static Option flat(String base, Boolean qualified, Boolean lottery) {
		return new Option(qualified, lottery, null, null, amount(base));
	}

	/**
	 * Sets only the end-of-year value and the taxable flag.
	 */
	static Option endOfYear(String value, Boolean taxable) {
		return new Option(null, null, taxable, amount(value), null);
	}

	static void assertAmount(String expected, BigDecimal actual) {
		assertNotNull(actual, expected);
		// compareTo ignores scale, so "300" matches 300.00.
		assertEquals(0, amount(expected).compareTo(actual), expected + " != " + actual);
	}

	@Test
	void everyCantonGetsItsRulesAndCHAndTheCHRolesTheDefault() {
		String rules = "AG LoggedBracketHalfRules AI HalfRateRules AR SixKFortyRules BE NoExemptionHalfRules "
				+ "BL NoExemptionFortyRules BS LoggedTwentyRules FR NoExemptionThirtyRules GE NoExemptionMixedRules "
				+ "GL DetailedStatementRules GR NineKHalfRules JU LoggedThirtyRules LU TwoTierFortyRules "
				+ "NE LoggedTwoTierRules NW NineKBracketRules OW SixKHalfTariffRules SG SixKTwoTierThirtyRules "
				+ "SH ThreeKFortyRules SO FifteenKTwoTierRules SZ SixKConstHalfRules TG SixKFortyBracketRules "
				+ "TI LoggedThirtyTariffRules UR FiveKHalfRules VD LoggedMixedRules VS OneKLoggedRules "
				+ "ZG NineKBaseRules ZH SixKHalfRules";
		Set<String> withoutRounding = Set.of("BE", "BL", "GR", "JU", "TI", "VD");
		for (ModuleType type : ModuleType.values()) {
			TaxCalculator calc = tax(type);
			// CH roles all expect BaseCanton. For a canton, the regex keeps the word after its
			// code and discards the rest of the string; \b stops the code from matching inside a
			// longer word.
			String name = type.name().startsWith("CH") ? "BaseCanton"
					: rules.replaceAll(".*\\b" + type.name() + " (\\w+).*", "$1");
			assertEquals(name, calc.getModel().getClass().getSimpleName(), type.name());
			assertEquals(2021, calc.getModel().getTaxYear(), type.name());
			// A rounding module is missing exactly for the six codes in withoutRounding.
			assertEquals(withoutRounding.contains(type.name()), rounding(type) == null, type.name());
		}
		// ZH's tax and rounding calculators share one model instance.
		assertSame(tax(ModuleType.ZH).getModel(), rounding(ModuleType.ZH).getModel());
		assertEquals(DelegatingDecimalCalculator.class, tax(ModuleType.VD).getClass());
	}

	@Test
	void taxRunsTheBracketsOfTheKeyUpToTheCapForThePeriod() {
		assertAmount("300", tax(ModuleType.ZH).computeTaxForAmountKey(YEAR, amount("100000"), null));
		assertAmount("6000", tax(ModuleType.ZH).computeTaxForAmountKey(YEAR, amount("3000000"), null));
		// two tiers: 2000000 × 0.003 + 3000000 × 0.0015 (the cap of 15000 does not bind)
		assertAmount("10500", tax(ModuleType.SO).computeTaxForAmountKey(YEAR, amount("5000000"), null));
		assertAmount("10000", tax(ModuleType.LU).computeTaxForAmountKey(YEAR, amount("4000000"), null));
		assertAmount("3000", tax(ModuleType.GL).computeTaxForAmountKey(YEAR, amount("1000000"), "detailedTaxStatement"));
		assertAmount("2000", tax(ModuleType.GL).computeTaxForAmountKey(YEAR, amount("1000000"), "other"));
		// A negative amount gives 0 rather than a negative tax.
		assertAmount("0", tax(ModuleType.ZH).computeTaxForAmountKey(YEAR, amount("-1000"), null));
		assertNull(tax(ModuleType.ZH).computeTaxForAmountKey(YEAR, null, null));
		// BE's calculator returns null for an amount that ZH would tax.
		assertNull(tax(ModuleType.BE).computeTaxForAmountKey(YEAR, amount("1000"), null));
		// half a year (180 of 360 tax days) gives half the year's tax
		Field half = new Field(new GregorianCalendar(2021, 0, 1).getTime(), new GregorianCalendar(2021, 5, 30).getTime());
		assertAmount("150", tax(ModuleType.ZH).computeTaxForAmountKey(half, amount("100000"), null));

		// the base is the flat bases of the unqualified options: 600000 + 400000
		assertAmount("3000", tax(ModuleType.GL).computeTaxForKey(YEAR, "detailedTaxStatement",
				flat("600000", false, null), flat("400000", null, null), flat("1000000", true, null)));
	}

	@Test
	void optionsGiveTheBaseAndTheSumsAroundTheThreshold() {
		Option[] flats = { flat("1000", false, false), flat("400", null, true), flat("500", true, true) };
		// the lottery base is reduced by the surcharge: 1400 − 400 × 0.4
		assertAmount("1240", tax(ModuleType.VS).computeTaxWithOptions(YEAR, flats));
		// ZH applies no surcharge, so the base is the plain sum of the unqualified flat bases,
		// 1000 + 400, and the qualified 500 is left out.
		assertAmount("1400", tax(ModuleType.ZH).computeTaxWithOptions(YEAR, flats));
		// With no options at all the result is null rather than 0.
		assertNull(tax(ModuleType.ZH).computeTaxWithOptions(YEAR));

		Option[] values = { endOfYear("5000", true), endOfYear("8000", true), endOfYear("9000", false),
				endOfYear("7000", null) };
		assertAmount("8000", tax(ModuleType.ZH).computeBaseWithOptions(YEAR, values));
		assertAmount("5000", tax(ModuleType.ZH).computeResultWithOptions(YEAR, values));
		// GE's maximum deduction of 0 caps each share; SH has neither a minimum deduction nor a threshold
		assertAmount("0", tax(ModuleType.GE).computeBaseWithOptions(YEAR, values));
		assertNull(tax(ModuleType.SH).computeBaseWithOptions(YEAR, values));
		assertNull(tax(ModuleType.SH).computeResultWithOptions(YEAR, values));
		assertAmount("1000000", tax(ModuleType.ZH).computeValueWithOptions(YEAR, values));
		assertTrue(tax(ModuleType.ZH).isTaxable());
		// isTaxable takes no input, so it reflects only the canton's rules.
		assertFalse(tax(ModuleType.BE).isTaxable());
	}

	@Test
	void ratesConvertTheAmount() {
		TaxCalculator vs = tax(ModuleType.VS);
		// VS's factor 0.4 turns 1000 into 400, the same 0.4 that reduces the lottery base.
		assertAmount("400", vs.computeTax(YEAR, amount("1000")));
		assertAmount("500", vs.computeBase(YEAR, amount("1000")));
		// computeTaxOnAmount and computeValue both turn 500 back into 1000, inverting
		// computeBase's halving.
		assertAmount("1000", vs.computeTaxOnAmount(YEAR, amount("500")));
		assertAmount("1000", vs.computeValue(YEAR, amount("500")));
		assertAmount("1000", vs.computeFee(YEAR, amount("600")));
		// without a surcharge the fee is the amount
		assertAmount("600", tax(ModuleType.ZH).computeFee(YEAR, amount("600")));
	}

	@Test
	void roundingSumsTheBracketsInDoubleAndVDDelegates() {
		assertEquals(300.0, rounding(ModuleType.ZH).roundValue(100000.0), 1e-9);
		assertEquals(6000.0, rounding(ModuleType.ZH).roundValue(3000000.0), 1e-9);
		assertEquals(10500.0, rounding(ModuleType.SO).roundValue(5000000.0), 1e-9);
		// Rounding does not clamp: the negative amount that gives 0 tax yields -3.0 here.
		assertEquals(-3.0, rounding(ModuleType.ZH).roundValue(-1000.0), 1e-9);
		assertNull(rounding(ModuleType.ZH).roundValue(null));
		assertTrue(rounding(ModuleType.ZH).isRoundingEnabled());
		// AI has a rounding module, but it is disabled and returns null for any value.
		assertNull(rounding(ModuleType.AI).roundValue(1000.0));
		assertFalse(rounding(ModuleType.AI).isRoundingEnabled());

		// VD's delegating calculator taxes the unqualified flat base 1000000 as 1500, even with a
		// null key.
		assertAmount("1500", tax(ModuleType.VD).computeTaxForKey(YEAR, null, flat("1000000", false, false)));
	}
}
