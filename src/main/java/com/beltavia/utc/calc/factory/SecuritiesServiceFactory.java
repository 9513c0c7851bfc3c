/*
 * Maps the canton code of one scope to a rules object and registers the calculators built on it in
 * that scope's registry. registerTaxCalcServices reads the scope key once, switches on its module
 * type and hands the key's tax year to one per-canton method; 26 codes have their own method, and
 * every other code falls through to registerDefault. Each per-canton method builds a fresh rules
 * instance, and where two calculators are registered they share it: a DoubleBracketCalculator as
 * RoundingCalculator and a DecimalCalculator as TaxCalculator. Every calculator goes through
 * initialize before it reaches the registry, and six cantons register only a TaxCalculator.
 */
package com.beltavia.utc.calc.factory;

import com.beltavia.utc.calc.securities.decimal.DecimalCalculator;
import com.beltavia.utc.calc.securities.decimal.DelegatingDecimalCalculator;
import com.beltavia.utc.calc.securities.floating.DoubleBracketCalculator;
import com.beltavia.utc.calc.cantons.BaseCanton;
import com.beltavia.utc.calc.cantons.DetailedStatementRules;
import com.beltavia.utc.calc.cantons.FifteenKTwoTierRules;
import com.beltavia.utc.calc.cantons.FiveKHalfRules;
import com.beltavia.utc.calc.cantons.HalfRateRules;
import com.beltavia.utc.calc.cantons.LoggedBracketHalfRules;
import com.beltavia.utc.calc.cantons.LoggedMixedRules;
import com.beltavia.utc.calc.cantons.LoggedThirtyRules;
import com.beltavia.utc.calc.cantons.LoggedThirtyTariffRules;
import com.beltavia.utc.calc.cantons.LoggedTwentyRules;
import com.beltavia.utc.calc.cantons.LoggedTwoTierRules;
import com.beltavia.utc.calc.cantons.NineKBaseRules;
import com.beltavia.utc.calc.cantons.NineKBracketRules;
import com.beltavia.utc.calc.cantons.NineKHalfRules;
import com.beltavia.utc.calc.cantons.NoExemptionFortyRules;
import com.beltavia.utc.calc.cantons.NoExemptionHalfRules;
import com.beltavia.utc.calc.cantons.NoExemptionMixedRules;
import com.beltavia.utc.calc.cantons.NoExemptionThirtyRules;
import com.beltavia.utc.calc.cantons.OneKLoggedRules;
import com.beltavia.utc.calc.cantons.SixKConstHalfRules;
import com.beltavia.utc.calc.cantons.SixKFortyBracketRules;
import com.beltavia.utc.calc.cantons.SixKFortyRules;
import com.beltavia.utc.calc.cantons.SixKHalfRules;
import com.beltavia.utc.calc.cantons.SixKHalfTariffRules;
import com.beltavia.utc.calc.cantons.SixKTwoTierThirtyRules;
import com.beltavia.utc.calc.cantons.ThreeKFortyRules;
import com.beltavia.utc.calc.cantons.TwoTierFortyRules;
import com.beltavia.utc.calc.core.CalcModule;
import com.beltavia.utc.calc.core.DeductionType;
import com.beltavia.utc.calc.core.ModuleContainer;
import com.beltavia.utc.calc.core.ScopeKey;
import com.beltavia.utc.calc.core.ServiceRegistry;
import com.beltavia.utc.calc.core.TaxCalcRegistry;
import com.beltavia.utc.calc.core.TaxCalcServiceFactory;
import com.beltavia.utc.calc.rules.RoundingCalculator;
import com.beltavia.utc.calc.rules.TaxCalculator;

/**
 * Registers the securities calculators for a single canton. The canton code from the scope's key
 * (its module type) picks the rules class.
 */
public class SecuritiesServiceFactory implements TaxCalcServiceFactory {
	/**
	 * Reports a fixed year for this factory. registerTaxCalcServices never reads it and builds the
	 * rules for whatever year the scope key carries.
	 */
	@Override
	public int getTaxYear() {
		return 2020;
	}

	/**
	 * Names the deduction topic this factory serves; nothing in this class reads the value back.
	 */
	@Override
	public DeductionType getTopic() {
		return DeductionType.Securities;
	}

	/**
	 * ctx is passed unchanged into every calculator constructor, while registry receives every
	 * register call. The per-canton methods take registry as a ServiceRegistry, which compiles
	 * only because ModuleContainer is one.
	 */
	@Override
	public void registerTaxCalcServices(TaxCalcRegistry ctx, ModuleContainer registry) {
		// Both the canton code and the tax year are read from the scope's key: the code is its module
		// type (CH and CH_xx go to default).
		ScopeKey key = registry.getKey();

		// The tax year goes into every rules constructor, while the canton code only selects
		// which rules class is built.
		int taxYear = key.getTaxYear();
		// Every case ends in break. Without one, the next canton's registration would also run
		// against the same registry.
		switch (key.getModuleType()) {
		// Switching on a null module type throws NullPointerException before any case runs, so the
		// key must carry a code. Example: for AG, registerAG builds one LoggedBracketHalfRules
		// with the key's year, then registers a DoubleBracketCalculator followed by a
		// DecimalCalculator over it.
		case AG:
			registerAG(ctx, registry, taxYear);
			break;
		case AI:
			registerAI(ctx, registry, taxYear);
			break;
		case AR:
			registerAR(ctx, registry, taxYear);
			break;
		case BE:
			registerBE(ctx, registry, taxYear);
			break;
		case BL:
			registerBL(ctx, registry, taxYear);
			break;
		case BS:
			registerBS(ctx, registry, taxYear);
			break;
		case FR:
			registerFR(ctx, registry, taxYear);
			break;
		case GE:
			registerGE(ctx, registry, taxYear);
			break;
		case GL:
			registerGL(ctx, registry, taxYear);
			break;
		case GR:
			registerGR(ctx, registry, taxYear);
			break;
		case JU:
			registerJU(ctx, registry, taxYear);
			break;
		case LU:
			registerLU(ctx, registry, taxYear);
			break;
		case NE:
			registerNE(ctx, registry, taxYear);
			break;
		case NW:
			registerNW(ctx, registry, taxYear);
			break;
		case OW:
			registerOW(ctx, registry, taxYear);
			break;
		case SG:
			registerSG(ctx, registry, taxYear);
			break;
		case SH:
			registerSH(ctx, registry, taxYear);
			break;
		case SO:
			registerSO(ctx, registry, taxYear);
			break;
		case SZ:
			registerSZ(ctx, registry, taxYear);
			break;
		case TG:
			registerTG(ctx, registry, taxYear);
			break;
		case TI:
			registerTI(ctx, registry, taxYear);
			break;
		case UR:
			registerUR(ctx, registry, taxYear);
			break;
		case VD:
			registerVD(ctx, registry, taxYear);
			break;
		case VS:
			registerVS(ctx, registry, taxYear);
			break;
		case ZG:
			registerZG(ctx, registry, taxYear);
			break;
		case ZH:
			registerZH(ctx, registry, taxYear);
			break;

		// Any canton code without its own case gets BaseCanton rules with both a rounding and a
		// tax calculator.
		default:
			// As the last branch it needs no break. Any module type without its own case lands
			// here, including one added to the enum later, and gets BaseCanton rules instead of an
			// error.
			registerDefault(ctx, registry, taxYear);
		}
	}

	/**
	 * Each calculator is initialized before registration, so it enters the registry in its reset state.
	 * This is the only setup done here.
	 */
	private <T extends CalcModule<?>> T initialize(T calc) {
		// Runs before register sees the object, because the argument expression is evaluated
		// first. A null calc throws NullPointerException here and nothing is registered.
		calc.initialize();
		// Returns the same instance, typed as its concrete class through T, so the call can sit
		// inline inside register without a temporary variable.
		return calc;
	}

	private void registerDefault(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		// A new rules object is built on every call, so no rules state is shared between scopes or
		// between runs of this factory.
		BaseCanton c = new BaseCanton(taxYear);
		// Both calculators share the one rules instance c, so they read the same brackets and
		// exemption amount.
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		// Registered after the RoundingCalculator; every method that registers both keeps this
		// order, rounding first.
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	/**
	 * Most cantons follow this pattern: one rules instance, then a RoundingCalculator and a
	 * TaxCalculator built on it.
	 */
	private void registerAG(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		LoggedBracketHalfRules c = new LoggedBracketHalfRules(taxYear);
		// DoubleBracketCalculator reads brackets and the exemption amount through getSettings,
		// which casts its base model to TaxRules. Worked example with brackets [0,1000] at 0.5 and
		// [1000,open) at 0.3 and an amount of 1500: 1000*0.5 plus 500*0.3 gives 650, then any
		// exemption amount caps it. A bracket whose lower bound is null taxes the whole amount at
		// its rate.
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerBE(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		// Only a TaxCalculator is registered, so this factory provides no RoundingCalculator for
		// this canton.
		NoExemptionHalfRules c = new NoExemptionHalfRules(taxYear);
		// The decimal calculator is the only holder of this rules instance, so nothing registered
		// here calls isRoundingEnabled or roundValue on it.
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerBL(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		// Only a TaxCalculator is registered, so this factory provides no RoundingCalculator for
		// this canton.
		NoExemptionFortyRules c = new NoExemptionFortyRules(taxYear);
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerLU(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		// Same two-calculator shape as registerAG; only the rules class differs, and the year
		// still comes from the scope key.
		TwoTierFortyRules c = new TwoTierFortyRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerUR(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		FiveKHalfRules c = new FiveKHalfRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerVD(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		// The constructor arguments are the same as for DecimalCalculator, since the subclass
		// constructor hands context and parameters straight to super.
		LoggedMixedRules c = new LoggedMixedRules(taxYear);
		// This canton gets DelegatingDecimalCalculator instead of the base class, and no
		// RoundingCalculator.
		registry.register(TaxCalculator.class, initialize(new DelegatingDecimalCalculator(ctx, c)));
	}

	private void registerVS(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		OneKLoggedRules c = new OneKLoggedRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerTG(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		// roundValue stops at the first bracket whose lower bound is above the amount. The bracket
		// order returned by this rules class therefore decides which brackets are summed.
		SixKFortyBracketRules c = new SixKFortyBracketRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerZH(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		SixKHalfRules c = new SixKHalfRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerGL(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		// Registered like the other two-calculator cantons. isRoundingEnabled on the rounding side
		// is true only when these rules return at least one bracket.
		DetailedStatementRules c = new DetailedStatementRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerSH(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		ThreeKFortyRules c = new ThreeKFortyRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerSZ(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		SixKConstHalfRules c = new SixKConstHalfRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerZG(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		NineKBaseRules c = new NineKBaseRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerOW(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		// roundValue returns null rather than zero when no bracket is entered. Callers of the
		// RoundingCalculator for this canton must handle null as well as a number.
		SixKHalfTariffRules c = new SixKHalfTariffRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerFR(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		// roundValue applies the exemption cap only when getExemptionAmount returns non-null.
		// Whether the rounding result is capped here depends on what this rules class reports.
		NoExemptionThirtyRules c = new NoExemptionThirtyRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerBS(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		LoggedTwentyRules c = new LoggedTwentyRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerSG(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		SixKTwoTierThirtyRules c = new SixKTwoTierThirtyRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerNE(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		LoggedTwoTierRules c = new LoggedTwoTierRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerSO(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		// Both calculators see the same tax year because a single constructor call feeds them. The
		// double path can still differ from the decimal path in the low digits for the same
		// amount.
		FifteenKTwoTierRules c = new FifteenKTwoTierRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerAI(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		HalfRateRules c = new HalfRateRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerAR(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		SixKFortyRules c = new SixKFortyRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerNW(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		NineKBracketRules c = new NineKBracketRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerGE(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		// The rounding side caps its result at the exemption amount only when that amount is
		// non-null. Otherwise the bracket sum is returned as it stands.
		NoExemptionMixedRules c = new NoExemptionMixedRules(taxYear);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerGR(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		NineKHalfRules c = new NineKHalfRules(taxYear);
		// Only a TaxCalculator is registered, so this factory provides no RoundingCalculator for
		// this canton.
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	private void registerTI(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		LoggedThirtyTariffRules c = new LoggedThirtyTariffRules(taxYear);
		// Only a TaxCalculator is registered, so this factory provides no RoundingCalculator for
		// this canton.
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

	/**
	 * Last of the six methods that register a TaxCalculator alone, along with BE, BL, GR, TI and
	 * VD. A RoundingCalculator lookup in such a scope finds nothing placed there by this factory.
	 */
	private void registerJU(TaxCalcRegistry ctx, ServiceRegistry registry, int taxYear) {
		LoggedThirtyRules c = new LoggedThirtyRules(taxYear);
		// Only a TaxCalculator is registered, so this factory provides no RoundingCalculator for
		// this canton.
		registry.register(TaxCalculator.class, initialize(new DecimalCalculator(ctx, c)));
	}

}
