package com.beltavia.utc.calc.factory;

import com.beltavia.utc.calc.securities.decimal.AbstractDecimalCalculator;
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
	@Override
	public int getTaxYear() {
		return 2020;
	}

	@Override
	public DeductionType getTopic() {
		return DeductionType.Securities;
	}

	@Override
	public void registerTaxCalcServices(TaxCalcRegistry ctx, ModuleContainer registry) {
		// Both the canton code and the id are read from the scope's key: the code is its module
		// type (CH and CH_xx go to default), the id its tax year.
		ScopeKey cc = registry.getKey();

		// The numeric id goes into every rules constructor, while the canton code only selects
		// which rules class is built.
		int id = cc.getTaxYear();
		// Every case ends in break. Without one, the next canton's registration would also run
		// against the same registry.
		switch (cc.getModuleType()) {
		case AG:
			registerAG(ctx, registry, id);
			break;
		case AI:
			registerAI(ctx, registry, id);
			break;
		case AR:
			registerAR(ctx, registry, id);
			break;
		case BE:
			registerBE(ctx, registry, id);
			break;
		case BL:
			registerBL(ctx, registry, id);
			break;
		case BS:
			registerBS(ctx, registry, id);
			break;
		case FR:
			registerFR(ctx, registry, id);
			break;
		case GE:
			registerGE(ctx, registry, id);
			break;
		case GL:
			registerGL(ctx, registry, id);
			break;
		case GR:
			registerGR(ctx, registry, id);
			break;
		case JU:
			registerJU(ctx, registry, id);
			break;
		case LU:
			registerLU(ctx, registry, id);
			break;
		case NE:
			registerNE(ctx, registry, id);
			break;
		case NW:
			registerNW(ctx, registry, id);
			break;
		case OW:
			registerOW(ctx, registry, id);
			break;
		case SG:
			registerSG(ctx, registry, id);
			break;
		case SH:
			registerSH(ctx, registry, id);
			break;
		case SO:
			registerSO(ctx, registry, id);
			break;
		case SZ:
			registerSZ(ctx, registry, id);
			break;
		case TG:
			registerTG(ctx, registry, id);
			break;
		case TI:
			registerTI(ctx, registry, id);
			break;
		case UR:
			registerUR(ctx, registry, id);
			break;
		case VD:
			registerVD(ctx, registry, id);
			break;
		case VS:
			registerVS(ctx, registry, id);
			break;
		case ZG:
			registerZG(ctx, registry, id);
			break;
		case ZH:
			registerZH(ctx, registry, id);
			break;

		// Any canton code without its own case gets BaseCanton rules with both a rounding and a
		// tax calculator.
		default:
			registerDefault(ctx, registry, id);
		}
	}

	/**
	 * Each calculator is initialized before registration, so it enters the registry in its reset state.
	 * This is the only setup done here.
	 */
	private <T extends CalcModule<?>> T initialize(T calc) {
		calc.initialize();
		return calc;
	}

	private void registerDefault(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		BaseCanton c = new BaseCanton(cantonId);
		// Both calculators share the one rules instance c, so they read the same brackets and
		// exemption amount.
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	/**
	 * Most cantons follow this pattern: one rules instance, then a RoundingCalculator and a
	 * TaxCalculator built on it.
	 */
	private void registerAG(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		LoggedBracketHalfRules c = new LoggedBracketHalfRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerBE(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		// Only a TaxCalculator is registered, so this factory provides no RoundingCalculator for
		// this canton.
		NoExemptionHalfRules c = new NoExemptionHalfRules(cantonId);
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerBL(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		// Only a TaxCalculator is registered, so this factory provides no RoundingCalculator for
		// this canton.
		NoExemptionFortyRules c = new NoExemptionFortyRules(cantonId);
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerLU(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		TwoTierFortyRules c = new TwoTierFortyRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerUR(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		FiveKHalfRules c = new FiveKHalfRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerVD(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		LoggedMixedRules c = new LoggedMixedRules(cantonId);
		// This canton gets DelegatingDecimalCalculator instead of the base class, and no
		// RoundingCalculator.
		registry.register(TaxCalculator.class, initialize(new DelegatingDecimalCalculator(ctx, c)));
	}

	private void registerVS(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		OneKLoggedRules c = new OneKLoggedRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerTG(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		SixKFortyBracketRules c = new SixKFortyBracketRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerZH(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		SixKHalfRules c = new SixKHalfRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerGL(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		DetailedStatementRules c = new DetailedStatementRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerSH(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		ThreeKFortyRules c = new ThreeKFortyRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerSZ(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		SixKConstHalfRules c = new SixKConstHalfRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerZG(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		NineKBaseRules c = new NineKBaseRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerOW(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		SixKHalfTariffRules c = new SixKHalfTariffRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerFR(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		NoExemptionThirtyRules c = new NoExemptionThirtyRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerBS(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		LoggedTwentyRules c = new LoggedTwentyRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerSG(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		SixKTwoTierThirtyRules c = new SixKTwoTierThirtyRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerNE(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		LoggedTwoTierRules c = new LoggedTwoTierRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerSO(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		FifteenKTwoTierRules c = new FifteenKTwoTierRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerAI(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		HalfRateRules c = new HalfRateRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerAR(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		SixKFortyRules c = new SixKFortyRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerNW(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		NineKBracketRules c = new NineKBracketRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerGE(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		NoExemptionMixedRules c = new NoExemptionMixedRules(cantonId);
		registry.register(RoundingCalculator.class, initialize(new DoubleBracketCalculator(ctx, c)));
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerGR(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		NineKHalfRules c = new NineKHalfRules(cantonId);
		// Only a TaxCalculator is registered, so this factory provides no RoundingCalculator for
		// this canton.
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerTI(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		LoggedThirtyTariffRules c = new LoggedThirtyTariffRules(cantonId);
		// Only a TaxCalculator is registered, so this factory provides no RoundingCalculator for
		// this canton.
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

	private void registerJU(TaxCalcRegistry ctx, ServiceRegistry registry, int cantonId) {
		LoggedThirtyRules c = new LoggedThirtyRules(cantonId);
		// Only a TaxCalculator is registered, so this factory provides no RoundingCalculator for
		// this canton.
		registry.register(TaxCalculator.class, initialize(new AbstractDecimalCalculator(ctx, c)));
	}

}
