/*
 * Chooses and registers the social deduction calculators for one tax-calculation module, according
 * to the role in the module's registry key. registerTaxCalcServices passes straight to
 * registerModuleServices, which reads role and year from that key and switches to one or two
 * per-role methods. Each per-role method starts by building a single parameter object from the
 * environment's tax data provider and the module's year. It then creates each calculator on that
 * object, runs init() through initialize, and registers it under a calculator type. Most CH roles
 * run the common set, and some then run a second method that registers again under types already
 * present; every other handled role runs one cantonal method.
 */
package com.beltavia.utc.calc.factory;

import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.data.types.TaxDataKey;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.util.BasicTools;
import com.beltavia.utc.calc.core.DeductionType;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleContainer;
import com.beltavia.utc.calc.core.ServiceComponent;
import com.beltavia.utc.calc.core.ServiceRegistry;
import com.beltavia.utc.calc.core.TaxCalcRegistry;
import com.beltavia.utc.calc.core.TaxCalcServiceFactory;
import com.beltavia.utc.calc.socialdeduction.cantons.AargauCalculator;
import com.beltavia.utc.calc.socialdeduction.cantons.AppenzellCalculator;
import com.beltavia.utc.calc.socialdeduction.cantons.ArDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.BeDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.BlDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.BsDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.ChDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.FrDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.GeDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.GlDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.GrDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.JuDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.LuDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.NeDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.NwDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.OwDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.SgDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.ShDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.SoDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.SzDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.TgDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.TiDeduction;
import com.beltavia.utc.calc.socialdeduction.cantons.UriCalculator;
import com.beltavia.utc.calc.socialdeduction.cantons.VaudCalculator;
import com.beltavia.utc.calc.socialdeduction.cantons.ValaisCalculator;
import com.beltavia.utc.calc.socialdeduction.cantons.ZugCalculator;
import com.beltavia.utc.calc.socialdeduction.cantons.ZurichCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.AdditionalAmountCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.AgeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.AmountCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.CapitalDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.CareDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.DependantDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.DisabilityDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.HouseholdDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ReductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ReliefDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ResidenceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SingleParentDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialInsuranceCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SupplementaryDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPersonCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ThresholdCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.DualIncomeDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.AgEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.AgParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.MaintenanceCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.MultiChildDeductionRule;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ArAgeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ArEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ArParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ArSgResidenceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ArSgSupportedPersonCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.BeAgeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ExcessIncomeDeductionRule;
import com.beltavia.utc.calc.socialdeduction.domainimpl.DualIncomeDeductionWithCouple;
import com.beltavia.utc.calc.socialdeduction.domainimpl.BeHouseholdDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.BeSingleParentDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ChildrenOnlyCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.BlEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.BlParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.RoundedDeductionRule;
import com.beltavia.utc.calc.socialdeduction.domainimpl.BsParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ScholarAdultAdjustment;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ChSzResidenceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ThresholdDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.BlSocialDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.DualIncomeDeductionCapped;
import com.beltavia.utc.calc.socialdeduction.domainimpl.RoundedDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.DefaultChildCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.DeductionInputFilter;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ExtendedDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.DualIncomeLimitDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.FrJuSocialDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.FrResidenceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.FrSupportedPersonCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.CappedRateDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SupportedPersonsDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.GeResidenceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.GeSupportedPersonCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.GlEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.GlHouseholdDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.GlParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ScholarTierDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SimpleDualIncomeDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.GrHouseholdDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.JuAgeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.JuEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.JuHouseholdDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ScholarTierAllowance;
import com.beltavia.utc.calc.socialdeduction.domainimpl.LuParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.AdjustedNetDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.CollaborationDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.DualIncomeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardChildFactorCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.NeSupportedPersonCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.CombinedBaseCalculation;
import com.beltavia.utc.calc.socialdeduction.domainimpl.NwEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.NwParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.MinimumZeroContributionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.OneWayInsuranceFactor;
import com.beltavia.utc.calc.socialdeduction.domainimpl.OwAgeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.OwDisabilityDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.OwEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.OwHouseholdDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.OwParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.OwSingleParentDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ProratedInsuranceFactor;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SgAgeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ConditionalDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SgParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.PreScholarDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SoEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.DeductionFloor;
import com.beltavia.utc.calc.socialdeduction.domainimpl.DependentBaseCalculation;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SoHouseholdDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SoParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SoResidenceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardAmountCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardCapitalDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardCareDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardDependantDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardHouseholdDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardResidenceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardSocialDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardSocialInsuranceCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardSupportedPersonCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardThresholdCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SzChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SzDisabilityDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ScholarAdultDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SzHouseholdDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SzParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.TgEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.TgParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.TgResidenceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SupportedPersonDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.TgSupportedPersonCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.TiAgeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.TiEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.TiParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.TiResidenceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.TiSupportedPersonCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.UrAgeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.UrAmountCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.UrEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.UrHouseholdDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.UrParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.NullInsuranceCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.MinimumZeroCoupleCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SidelineRevenueCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.VdEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.VdHouseholdDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.VdReductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.AllowanceCalculation;
import com.beltavia.utc.calc.socialdeduction.domainimpl.VdSingleParentDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.InsuranceAndSavingsDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.VsAgeDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.VsChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.VsEducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.VsParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ScholarshipCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ZgHouseholdDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ZgParentalSupportCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ZgResidenceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.SharedBaseCalculation;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ZhCareDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ZhChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.StandardDeduction;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ZhResidenceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.domainimpl.ChildCareCalculator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the social deduction calculators for one module. The module's role picks the set. CH
 * roles start from the common federal set, and some add canton-specific calculators on top. Each
 * cantonal role gets its own set, in which every calculator shares one cantonal deduction
 * parameter object built for the module's year.
 */
public class SocialDeductionFactory implements TaxCalcServiceFactory {

	/**
	 * The only use is the default branch of the role switch, which logs a warning for a role that
	 * has no case. Successful registrations log nothing.
	 */
	private final static Logger logger = LoggerFactory.getLogger(SocialDeductionFactory.class);

	/**
	 * The year reported here is fixed at 2020, but the parameter objects are built with the year
	 * of the registry's module. A module of year 2021 passed to this factory would get deductions
	 * built for 2021 while this method still returns 2020.
	 */
	@Override
	public int getTaxYear() {
		return 2020;
	}

	@Override
	public DeductionType getTopic() {
		// Constant, like getTaxYear(): neither the module's role nor its year changes the topic
		// this factory reports.
		return DeductionType.SocialDeduction;
	}

	/**
	 * All work is delegated to registerModuleServices. Each calculator is created, initialised and
	 * registered in turn. An exception from one constructor or init() therefore stops registration
	 * there, and the calculators listed after it are never created.
	 */
	@Override
	public void registerTaxCalcServices(TaxCalcRegistry calcContext, ModuleContainer serviceRegistry) {
		// The parameters are declared as TaxCalcRegistry and ModuleContainer but passed on as
		// CalcEnvironment and ServiceRegistry. So TaxCalcRegistry must be a subtype of
		// CalcEnvironment and ModuleContainer of ServiceRegistry, or this call would not compile.
		// The first argument then supplies the tax data provider for every parameter object and
		// calculator. The second supplies both the module key that picks the role and the register
		// method that receives each calculator.
		this.registerModuleServices(calcContext, serviceRegistry);
	}

	/**
	 * Role and tax year come from the module behind the registry, not from this factory. Every
	 * parameter object below is built with that year.
	 */
	private void registerModuleServices(CalcEnvironment calcContext, ServiceRegistry serviceRegistry) {
		// A null role would throw a NullPointerException at the switch below, before anything is
		// registered, because a Java switch on a null enum reference throws rather than taking the
		// default branch.
		final ModuleType role = serviceRegistry.getKey().getModuleType();
		// Every parameter object, every federal calculator and the CH_BL day lookup receive this
		// year, taken from the module key; getTaxYear() plays no part in registration.
		final int taxYear = serviceRegistry.getKey().getTaxYear();
		// For the CH roles the common set is registered first and any canton-specific extras after
		// it. Some extras register a type the common set already holds: SocialDeductionCalculator
		// for CH_BE and CH_VD, ParentalSupportCalculator for CH_SO, CareDeductionCalculator for
		// CH_ZH, and four types for CH_SZ. In each of these the extra is always the later register
		// call, so keep that order when adding cases.
		switch (role) {
		// These eight roles get the common set and nothing more.
		case CH:
		case CH_AG:
		case CH_FR:
		case CH_JU:
		case CH_SH:
		case CH_TG:
		case CH_TI:
		case CH_UR:
			// All eight roles above take this one path. Giving any of them a canton-specific extra
			// therefore means moving it out of this group into its own case, as CH_SO, CH_ZH,
			// CH_BE, CH_VD and CH_SZ are.
			registerCantonCommonServices(calcContext, serviceRegistry, taxYear);
			break;
		case CH_SO:
			registerCantonCommonServices(calcContext, serviceRegistry, taxYear);
			// Like CH_BE, CH_VD and CH_ZH, CH_SO adds one registration after the common set's
			// eleven, for a type the common set has already registered. CH_SZ is the one CH role
			// that adds four.
			registerSolothurnExtraServices(calcContext, serviceRegistry, taxYear);
			break;
		case CH_ZH:
			registerCantonCommonServices(calcContext, serviceRegistry, taxYear);
			registerZurichExtraServices(calcContext, serviceRegistry, taxYear);
			break;
		// CH_BL does not use the common set. Its method registers a complete set of its own, whose
		// parameter object reads its tax data value from the BL entry. A type added to the common
		// set therefore does not reach CH_BL.
		case CH_BL:
			// CH_BL still receives DependantDeductionCalculator, as the common set does, so every
			// CH role handled in this switch gets a dependant calculator from this factory.
			registerBaselLandFederalServices(calcContext, serviceRegistry, taxYear);
			break;
		case CH_BE:
			registerCantonCommonServices(calcContext, serviceRegistry, taxYear);
			// The cantonal BE case further down shares no object with this path. CH_BE works only
			// on ChDeduction instances, while BE builds everything on a BeDeduction.
			registerBernExtraServices(calcContext, serviceRegistry, taxYear);
			break;
		// CH_OW gets only the common set, the same as the roles grouped above.
		case CH_OW:
			registerCantonCommonServices(calcContext, serviceRegistry, taxYear);
			break;
		case CH_VD:
			registerCantonCommonServices(calcContext, serviceRegistry, taxYear);
			registerVaudExtraServices(calcContext, serviceRegistry, taxYear);
			break;
		case CH_SZ:
			registerCantonCommonServices(calcContext, serviceRegistry, taxYear);
			// After this call CH_SZ has had fifteen register calls under eleven distinct types:
			// eleven calls from the common set and four from the extra.
			registerSchwyzExtraServices(calcContext, serviceRegistry, taxYear);
			break;
		case AG:
			// From here on each case calls exactly one cantonal method. No cantonal role receives
			// the common set, and none has an extra registered over its own set.
			registerAargauServices(calcContext, serviceRegistry, taxYear);
			break;
		case AI:
			registerAppenzellInnerrhodenServices(calcContext, serviceRegistry, taxYear);
			break;
		case AR:
			registerAppenzellAusserrhodenServices(calcContext, serviceRegistry, taxYear);
			break;
		case BE:
			registerBernServices(calcContext, serviceRegistry, taxYear);
			break;
		case BL:
			// The cantonal BL role and CH_BL call different methods and build different parameter
			// classes: BlDeduction here, and a ChDeduction with an overridden day count there.
			registerBaselLandServices(calcContext, serviceRegistry, taxYear);
			break;
		case BS:
			registerBaselCityServices(calcContext, serviceRegistry, taxYear);
			break;
		case FR:
			registerFribourgServices(calcContext, serviceRegistry, taxYear);
			break;
		case GE:
			registerGenevaServices(calcContext, serviceRegistry, taxYear);
			break;
		case GL:
			registerGlarusServices(calcContext, serviceRegistry, taxYear);
			break;
		case GR:
			registerGrisonsServices(calcContext, serviceRegistry, taxYear);
			break;
		case JU:
			registerJuraServices(calcContext, serviceRegistry, taxYear);
			break;
		case LU:
			registerLucerneServices(calcContext, serviceRegistry, taxYear);
			break;
		case NE:
			registerNeuchatelServices(calcContext, serviceRegistry, taxYear);
			break;
		case NW:
			registerNidwaldenServices(calcContext, serviceRegistry, taxYear);
			break;
		case OW:
			registerObwaldenServices(calcContext, serviceRegistry, taxYear);
			break;
		case SZ:
			registerSchwyzServices(calcContext, serviceRegistry, taxYear);
			break;
		case SG:
			registerStGallenServices(calcContext, serviceRegistry, taxYear);
			break;
		case SH:
			registerSchaffhausenServices(calcContext, serviceRegistry, taxYear);
			break;
		case SO:
			registerSolothurnServices(calcContext, serviceRegistry, taxYear);
			break;
		case TG:
			registerThurgauServices(calcContext, serviceRegistry, taxYear);
			break;
		case TI:
			registerTicinoServices(calcContext, serviceRegistry, taxYear);
			break;
		case UR:
			registerUriServices(calcContext, serviceRegistry, taxYear);
			break;
		case VD:
			registerVaudServices(calcContext, serviceRegistry, taxYear);
			break;
		case VS:
			registerValaisServices(calcContext, serviceRegistry, taxYear);
			break;
		case ZG:
			registerZugServices(calcContext, serviceRegistry, taxYear);
			break;
		case ZH:
			registerZurichServices(calcContext, serviceRegistry, taxYear);
			break;
		// A role without a case registers nothing, and the call still returns normally. The
		// exception is never thrown; it only gives the warning a stack trace. A module with such a
		// role gets no social deduction calculators from this factory.
		default:
			logger.warn("Unexpected.", new Exception("Unknown module type: " + role));
			break;
		}

	}

	/**
	 * GR set: one GrDeduction shared by every calculator below. Education, household and amount
	 * use GR-specific calculators. Parental support uses OneWayInsuranceFactor, as the common set
	 * and several cantons do, and the rest are standard.
	 */
	private void registerGrisonsServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// Built once per call, and all ten calculators below hold this instance, so any state it
		// keeps is shared among them. GR registers no ThresholdCalculator,
		// SocialInsuranceCalculator, AgeDeductionCalculator or DependantDeductionCalculator.
		final GrDeduction deduction = new GrDeduction(calcContext.getTaxDataProvider(), taxYear);
		// ScholarTierDeduction serves education only in GR. LU uses the separate
		// ScholarTierAllowance class for the same type.
		services.register(EducationDeductionCalculator.class,
			initialize(new ScholarTierDeduction(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new OneWayInsuranceFactor(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new GrHouseholdDeductionCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		// SimpleDualIncomeDeduction is one of six DualIncome-named amount classes in this factory,
		// and no set shares its class with another; the NE set's amount registration lists all
		// six.
		services.register(AmountCalculator.class,
			initialize(new SimpleDualIncomeDeduction(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * GE set on one GeDeduction. This is the only set that serves ParentalSupportCalculator with
	 * ProratedInsuranceFactor. The GE parameters added by the federal education and child
	 * calculators are separate GeDeduction instances, built with the same provider and year.
	 */
	private void registerGenevaServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// GE registers eleven types but neither a ChildDeductionCalculator nor an
		// AgeDeductionCalculator, so a GE module gets no child calculator from this factory.
		final GeDeduction deduction = new GeDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new CappedRateDeduction(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new ProratedInsuranceFactor(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new GeResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new GeSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		// SupportedPersonsDeduction, with a plural, is a different class from the
		// SupportedPersonDeduction that TG registers as its SocialDeductionCalculator. Here it
		// serves the household type.
		services.register(HouseholdDeductionCalculator.class,
			initialize(new SupportedPersonsDeduction(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new StandardAmountCalculator(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(SocialInsuranceCalculator.class,
			initialize(new StandardSocialInsuranceCalculator(calcContext, deduction)));
	}

	/**
	 * GL set on one GlDeduction. Education, parental support and household are GL-specific;
	 * everything else is standard.
	 */
	private void registerGlarusServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// GL makes ten registrations. With BS, it is one of only two sets in this factory that
		// register no CareDeductionCalculator, and it also has no SocialInsuranceCalculator.
		final GlDeduction deduction = new GlDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new GlEducationDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new GlParentalSupportCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new StandardAmountCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new GlHouseholdDeductionCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * Common set for the CH roles, with every calculator on one ChDeduction. The extra methods
	 * that run after it each build a separate ChDeduction, so the calculators they register do not
	 * share this object.
	 */
	private void registerCantonCommonServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// Created anew on each call, so no two modules share it. The module's year reaches it from
		// registerModuleServices.
		final ChDeduction deduction = new ChDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new FederalEducationDeductionCalculator(this, calcContext, deduction, calcContext, taxYear)));
		// OneWayInsuranceFactor is the parental support class of the common set, the CH_BL set and
		// nine cantonal sets: GR, ZH, NE, AI, BE, SH, VD, FR and JU. Every other cantonal set
		// registers a class of its own for this type.
		services.register(ParentalSupportCalculator.class,
			initialize(new OneWayInsuranceFactor(calcContext, deduction)));
		// The child class mirrors the education one: the same constructor shape, a plain
		// GeDeduction under GE, and BE and UR parameters that receive the calculator itself before
		// its constructor has finished. Only the BE and UR classes differ:
		// FederalChildBeParameters and FederalChildUrParameters here, UnboundedRateFactor and
		// OffsetRateFactor for education.
		services.register(ChildDeductionCalculator.class,
			initialize(new FederalChildDeductionCalculator(this, calcContext, deduction, calcContext, taxYear)));
		// The anonymous subclass adds the BE parameters in an instance initializer. That
		// initializer runs after the superclass constructor and before initialize() calls init(),
		// so the parameters are present when init() runs.
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction) {
				{
					// Only BE is added here, not GE or UR as in the federal calculators. The
					// BeDeduction reads the method's calcContext and taxYear, which the anonymous
					// class may capture because neither parameter is reassigned. Because the
					// registered object is an anonymous subclass, its getClass() is not
					// StandardResidenceDeductionCalculator.class, although instanceof checks
					// against that class still succeed.
					addParameters("BE", new BeDeduction(calcContext.getTaxDataProvider(), taxYear));
				}
			}));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		// This StandardSocialDeductionCalculator is the one that the CH_BE and CH_VD extras
		// register over. The CH_SZ extra registers over it too, with DeductionInputFilter.
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new StandardAmountCalculator(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		// DependantDeductionCalculator is registered only here, in the CH_BL set and in the VD
		// set.
		services.register(DependantDeductionCalculator.class,
			initialize(new StandardDependantDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * Runs after the common set for CH_BE. It registers a second SocialDeductionCalculator,
	 * DefaultChildCalculator, on a fresh ChDeduction rather than on the common set's
	 * instance.
	 */
	private void registerBernExtraServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// A plain ChDeduction with no overridden method, unlike the ones built for CH_BL and
		// CH_SZ. It is built exactly as the common set's object is, but it is a separate instance.
		final ChDeduction deduction = new ChDeduction(calcContext.getTaxDataProvider(), taxYear);
		// For the same type the cantonal BE set registers ChildrenOnlyCalculator on a BeDeduction,
		// so CH_BE and BE use different social deduction classes.
		services.register(SocialDeductionCalculator.class,
			initialize(new DefaultChildCalculator(calcContext, deduction)));
	}

	/**
	 * For CH_SO: SoParentalSupportCalculator on its own ChDeduction, registered after the common
	 * set's OneWayInsuranceFactor. The same class serves the SO set, where it is built on
	 * SoDeduction.
	 */
	private void registerSolothurnExtraServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// Built exactly as the common set's ChDeduction is, but as a separate instance.
		// SoParentalSupportCalculator accepts this ChDeduction here and a SoDeduction in the SO
		// set, so its constructor takes a type that both satisfy.
		final ChDeduction deduction = new ChDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(ParentalSupportCalculator.class,
			initialize(new SoParentalSupportCalculator(calcContext, deduction)));
	}

	/**
	 * For CH_VD: ExtendedDeduction on its own ChDeduction, registered after the common
	 * set's StandardSocialDeductionCalculator.
	 */
	private void registerVaudExtraServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// A plain ChDeduction again. ExtendedDeduction is used only by this method; the cantonal
		// VD set serves SocialDeductionCalculator with InsuranceAndSavingsDeduction.
		final ChDeduction deduction = new ChDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(SocialDeductionCalculator.class,
			initialize(new ExtendedDeduction(calcContext, deduction)));
	}

	/**
	 * For CH_ZH: ZhCareDeductionCalculator on its own ChDeduction, registered after the common
	 * set's care calculator. The ZH set uses the same class on ZurichCalculator.
	 */
	private void registerZurichExtraServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// Care is the only type registered again for CH_ZH. Its education, child and residence
		// calculators remain the common set's, whereas the ZH cantonal set has ZH-specific child
		// and residence classes.
		final ChDeduction deduction = new ChDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(CareDeductionCalculator.class,
			initialize(new ZhCareDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * Complete set for CH_BL, called without the common set. It registers the same eleven types as
	 * the common set. Education, child and residence use the plain standard calculators, without
	 * the BE, GE and UR parameters the common set adds. All calculators share the parameter object
	 * below.
	 */
	private void registerBaselLandFederalServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// The value is fetched from the provider, with the module's year, on each call to
		// getDaysInYear rather than stored once. Every calculator in this set shares this
		// object.
		final ChDeduction deduction = new ChDeduction(calcContext.getTaxDataProvider(), taxYear) {
			// value taken from the BL entry of the tax data
			@Override
			public int getDaysInYear() {
				// Only getDaysInYear is overridden; every other ChDeduction method behaves as for
				// the common set. A BL entry of 350 gives 350, while 0 or any negative value gives
				// BasicTools.DAYS_PER_YEAR. As with the other anonymous subclasses here,
				// getClass() on this object is not ChDeduction.class, so only instanceof checks
				// recognise it as a ChDeduction.
				int days = calcContext.getTaxDataProvider().getTaxData(taxYear).getValue(Canton.BL, TaxDataKey.NP);
				// no days for BL in the tax data: the 360-day year, as BaseCalculator
				return days > 0 ? days : BasicTools.DAYS_PER_YEAR;
			}
		};
		services.register(EducationDeductionCalculator.class,
			initialize(new StandardEducationDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new OneWayInsuranceFactor(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new StandardAmountCalculator(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		// The eleven registrations follow the common set's order exactly, type for type, so a type
		// added to the common set can be mirrored here at the same position.
		services.register(DependantDeductionCalculator.class,
			initialize(new StandardDependantDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * Calls init() before the component reaches the registry, so nothing is registered
	 * uninitialised. Parameters added in a constructor or instance initializer are already present
	 * when init() runs; anything added after this call is not. Returning the same instance lets
	 * creation, initialisation and registration fit in one expression.
	 */
	private <T extends ServiceComponent<?>> T initialize(T component) {
		// If init() throws, the exception leaves initialize before the surrounding register call
		// runs. The failing component is then never registered, and the per-role method stops at
		// that line.
		component.init();
		// Returns the argument itself, typed as its concrete class T, so the whole expression can
		// sit directly inside the register call.
		return component;
	}

	/**
	 * ZH set on one ZurichCalculator. ZhCareDeductionCalculator is shared with CH_ZH, which builds it
	 * on a ChDeduction instead. This is one of three cantonal sets with its own child calculator,
	 * along with SZ and VS.
	 */
	private void registerZurichServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// ZH makes eleven registrations and registers no HouseholdDeductionCalculator. Its
		// education, social deduction and amount calculators are StandardDeduction,
		// ChildCareCalculator and SharedBaseCalculation, and no other set registers any of the
		// three.
		final ZurichCalculator deduction = new ZurichCalculator(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new StandardDeduction(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new OneWayInsuranceFactor(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new ZhChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new ZhResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new ChildCareCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		// Within this set it is the only CareDeductionCalculator registration. In CH_ZH the same
		// class is instead registered after the common set's StandardCareDeductionCalculator.
		services.register(CareDeductionCalculator.class,
			initialize(new ZhCareDeductionCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new SharedBaseCalculation(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
		services.register(SocialInsuranceCalculator.class,
			initialize(new StandardSocialInsuranceCalculator(calcContext, deduction)));
	}

	/**
	 * NE set on one NeDeduction. Education, supported person, social deduction and amount are
	 * NE-specific.
	 */
	private void registerNeuchatelServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// NE registers ten types and has no household, age or social insurance calculator.
		final NeDeduction deduction = new NeDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new AdjustedNetDeduction(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new OneWayInsuranceFactor(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new NeSupportedPersonCalculator(calcContext, deduction)));
		// StandardChildFactorCalculator is registered under SocialDeductionCalculator, not under
		// ChildDeductionCalculator, which stays the standard class registered above.
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardChildFactorCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		// Six sets use six different DualIncome-named classes as their AmountCalculator:
		// SimpleDualIncomeDeduction for GR, DualIncomeDeduction for AG,
		// DualIncomeDeductionWithCouple for BE, DualIncomeDeductionCapped for BS,
		// DualIncomeLimitDeduction for FR and this one for NE. No set shares its class with
		// another.
		services.register(AmountCalculator.class,
			initialize(new DualIncomeDeductionCalculator(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
	}

	/**
	 * AG set on one AargauCalculator. Education, parental support and amount are AG-specific; the other
	 * calculators are standard.
	 */
	private void registerAargauServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// AG registers ten types and has neither a CapitalDeductionCalculator nor a
		// HouseholdDeductionCalculator.
		final AargauCalculator deduction = new AargauCalculator(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new AgEducationDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new AgParentalSupportCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(SocialInsuranceCalculator.class,
			initialize(new StandardSocialInsuranceCalculator(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new DualIncomeDeduction(calcContext, deduction)));
	}

	/**
	 * AI set on one AppenzellCalculator. Education and age deduction are AI-specific, and parental support
	 * uses OneWayInsuranceFactor.
	 */
	private void registerAppenzellInnerrhodenServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// AI registers eleven types, including an AgeDeductionCalculator, but no
		// ThresholdCalculator. No CH role gets an age calculator from this factory, because
		// neither the common set, the extras nor the CH_BL set registers one.
		final AppenzellCalculator deduction = new AppenzellCalculator(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new MultiChildDeductionRule(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new OneWayInsuranceFactor(calcContext, deduction)));
		// The AgeDeductionCalculator here is MaintenanceCalculator, a class no other set
		// registers.
		services.register(AgeDeductionCalculator.class,
			initialize(new MaintenanceCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new StandardAmountCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new StandardHouseholdDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * AR set on one ArDeduction. Residence and supported person use the ArSg calculators shared
	 * with the SG set. Education, parental support and age are AR-specific.
	 */
	private void registerAppenzellAusserrhodenServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// AR registers eleven types but no ChildDeductionCalculator. SG, the other set built on
		// the ArSg calculators, has none either.
		final ArDeduction deduction = new ArDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new ArEducationDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new ArParentalSupportCalculator(calcContext, deduction)));
		services.register(AgeDeductionCalculator.class,
			initialize(new ArAgeDeductionCalculator(calcContext, deduction)));
		// SG builds this same class on an SgDeduction, so its constructor takes a type that both
		// ArDeduction and SgDeduction satisfy.
		services.register(ResidenceDeductionCalculator.class,
			initialize(new ArSgResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new ArSgSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new StandardAmountCalculator(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new StandardHouseholdDeductionCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * BE set on one BeDeduction. The BE parameters inside the common set's residence calculator
	 * are a separate BeDeduction. Education, social deduction, amount, age, household and single
	 * parent are BE-specific.
	 */
	private void registerBernServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// BE makes fourteen register calls, each for a different type.
		final BeDeduction deduction = new BeDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new ExcessIncomeDeductionRule(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new OneWayInsuranceFactor(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		// ChildrenOnlyCalculator serves the social deduction type, not the child type, which stays
		// StandardChildDeductionCalculator above.
		services.register(SocialDeductionCalculator.class,
			initialize(new ChildrenOnlyCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new DualIncomeDeductionWithCouple(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
		services.register(AgeDeductionCalculator.class,
			initialize(new BeAgeDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new BeHouseholdDeductionCalculator(calcContext, deduction)));
		services.register(SingleParentDeductionCalculator.class,
			initialize(new BeSingleParentDeductionCalculator(calcContext, deduction)));
		services.register(SocialInsuranceCalculator.class,
			initialize(new StandardSocialInsuranceCalculator(calcContext, deduction)));
	}

	/**
	 * BL set on one BlDeduction. It differs from the CH_BL set, which uses standard calculators on
	 * a ChDeduction. Education, parental support and social deduction are BL-specific.
	 */
	private void registerBaselLandServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// BL makes eight registrations; no amount, threshold, capital, household or dependant
		// calculator is registered for a BL module.
		final BlDeduction deduction = new BlDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new BlEducationDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new BlParentalSupportCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		// BlSocialDeductionCalculator is used only here. The CH_BL set uses
		// StandardSocialDeductionCalculator for this type.
		services.register(SocialDeductionCalculator.class,
			initialize(new BlSocialDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(SocialInsuranceCalculator.class,
			initialize(new StandardSocialInsuranceCalculator(calcContext, deduction)));
	}

	/**
	 * BS set on one BsDeduction. Education, parental support, social deduction and amount are
	 * BS-specific.
	 */
	private void registerBaselCityServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// BS makes eight registrations and has no care, capital, threshold or household
		// calculator.
		final BsDeduction deduction = new BsDeduction(calcContext.getTaxDataProvider(), taxYear);
		// RoundedDeductionRule, for education, and RoundedDeduction, for social deduction below,
		// are two separate classes registered under different types.
		services.register(EducationDeductionCalculator.class,
			initialize(new RoundedDeductionRule(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new BsParentalSupportCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new RoundedDeduction(calcContext, deduction)));
		services.register(SocialInsuranceCalculator.class,
			initialize(new StandardSocialInsuranceCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new DualIncomeDeductionCapped(calcContext, deduction)));
	}

	/**
	 * OW set on one OwDeduction. OW and SZ are the only sets with a DisabilityDeductionCalculator.
	 * OW is also one of three sets, with BE and VD, that register a
	 * SingleParentDeductionCalculator.
	 */
	private void registerObwaldenServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// OW makes fourteen register calls, each for a different type.
		final OwDeduction deduction = new OwDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new OwEducationDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new OwParentalSupportCalculator(calcContext, deduction)));
		// OwAgeDeductionCalculator is one of the nine AgeDeductionCalculator registrations in this
		// factory, made by the AI, AR, BE, OW, UR, VS, TI, SG and JU sets.
		services.register(AgeDeductionCalculator.class,
			initialize(new OwAgeDeductionCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new StandardAmountCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(SingleParentDeductionCalculator.class,
			initialize(new OwSingleParentDeductionCalculator(calcContext, deduction)));
		services.register(DisabilityDeductionCalculator.class,
			initialize(new OwDisabilityDeductionCalculator(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new OwHouseholdDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * NW set on one NwDeduction. Threshold uses MinimumZeroContributionCalculator, one of two
	 * non-standard threshold calculators; the other is UR's.
	 */
	private void registerNidwaldenServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// NW makes ten registrations and has no capital calculator.
		final NwDeduction deduction = new NwDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new NwEducationDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new NwParentalSupportCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		// CombinedBaseCalculation serves the amount type only in NW.
		services.register(AmountCalculator.class,
			initialize(new CombinedBaseCalculation(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new MinimumZeroContributionCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new StandardHouseholdDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * LU set on one LuDeduction. Education, parental support and amount are LU-specific.
	 */
	private void registerLucerneServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// LU makes eleven registrations and has no ThresholdCalculator.
		final LuDeduction deduction = new LuDeduction(calcContext.getTaxDataProvider(), taxYear);
		// ScholarTierAllowance is distinct from GR's ScholarTierDeduction, and each is the
		// education calculator of one set only.
		services.register(EducationDeductionCalculator.class,
			initialize(new ScholarTierAllowance(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new LuParentalSupportCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new StandardHouseholdDeductionCalculator(calcContext, deduction)));
		services.register(SocialInsuranceCalculator.class,
			initialize(new StandardSocialInsuranceCalculator(calcContext, deduction)));
		// CollaborationDeduction serves the amount type only in LU.
		services.register(AmountCalculator.class,
			initialize(new CollaborationDeduction(calcContext, deduction)));
	}

	/**
	 * SH set on one ShDeduction. Only education is SH-specific, and parental support uses
	 * OneWayInsuranceFactor.
	 */
	private void registerSchaffhausenServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// SH makes eight registrations, with no amount, threshold, capital or household
		// calculator.
		final ShDeduction deduction = new ShDeduction(calcContext.getTaxDataProvider(), taxYear);
		// PreScholarDeduction serves education only in SH.
		services.register(EducationDeductionCalculator.class,
			initialize(new PreScholarDeduction(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new OneWayInsuranceFactor(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(SocialInsuranceCalculator.class,
			initialize(new StandardSocialInsuranceCalculator(calcContext, deduction)));
	}

	/**
	 * SO set on one SoDeduction. It is the only set that registers
	 * SupplementaryDeductionCalculator, and its residence calculator also carries CH parameters.
	 */
	private void registerSolothurnServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// SO makes twelve registrations. This SoDeduction goes to each calculator, including the
		// residence calculator, which also holds a separate ChDeduction under its CH key.
		final SoDeduction deduction = new SoDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new SoEducationDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new SoParentalSupportCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		// As in the common set's residence calculator, the CH parameters are added in an instance
		// initializer, so they are there before init() runs. Their ChDeduction is a separate
		// object from the SoDeduction used by the rest of this set.
		services.register(ResidenceDeductionCalculator.class,
			initialize(new SoResidenceDeductionCalculator(calcContext, deduction) {
				{
					// The key here is "CH", whereas the common set's residence calculator receives
					// its extra object under "BE". The anonymous subclass's getClass() differs
					// from SoResidenceDeductionCalculator.class.
					addParameters("CH", new ChDeduction(calcContext.getTaxDataProvider(), taxYear));
				}
			}));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		// The registry key is this domainimpl class itself, whereas every other registration in
		// this factory uses an interface from the parameters package.
		services.register(SupplementaryDeductionCalculator.class,
			initialize(new SupplementaryDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
		// DependentBaseCalculation serves the amount type only in SO.
		services.register(AmountCalculator.class,
			initialize(new DependentBaseCalculation(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new SoHouseholdDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * UR set on one UriCalculator. Education, parental support, age, social deduction, threshold,
	 * amount, additional amount and household are UR-specific.
	 */
	private void registerUriServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// UR makes thirteen registrations, one of them a second UrAmountCalculator under
		// AdditionalAmountCalculator. No other set registers that type.
		final UriCalculator deduction = new UriCalculator(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new UrEducationDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new UrParentalSupportCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(AgeDeductionCalculator.class,
			initialize(new UrAgeDeductionCalculator(calcContext, deduction)));
		// NullInsuranceCalculator is UR's SocialDeductionCalculator, and no other set uses it.
		services.register(SocialDeductionCalculator.class,
			initialize(new NullInsuranceCalculator(calcContext, deduction)));
		// MinimumZeroCoupleCalculator serves threshold only here; NW's
		// MinimumZeroContributionCalculator is a different class.
		services.register(ThresholdCalculator.class,
			initialize(new MinimumZeroCoupleCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new UrAmountCalculator(calcContext, deduction)));
		// A second UrAmountCalculator, created and initialised on its own, serves
		// AdditionalAmountCalculator. Both instances are built on the same UriCalculator and
		// context.
		services.register(AdditionalAmountCalculator.class,
			initialize(new UrAmountCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new UrHouseholdDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * VD set on one VaudCalculator. No other set in this factory registers ReductionCalculator or
	 * ReliefDeductionCalculator.
	 */
	private void registerVaudServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// VD makes sixteen register calls for fifteen types and registers no
		// ChildDeductionCalculator.
		final VaudCalculator deduction = new VaudCalculator(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new VdEducationDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new OneWayInsuranceFactor(calcContext, deduction)));
		// The residence calculator here is StandardResidenceDeductionCalculator on the
		// VaudCalculator alone. It has none of the extra keyed parameters that the common set's
		// and SO's residence calculators carry.
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new InsuranceAndSavingsDeduction(calcContext, deduction)));
		// This first HouseholdDeductionCalculator registration is followed later in the same
		// method by VdHouseholdDeductionCalculator under the same type. As in the CH extras, the
		// canton-specific one is the later call.
		services.register(HouseholdDeductionCalculator.class,
			initialize(new StandardHouseholdDeductionCalculator(calcContext, deduction)));
		// SidelineRevenueCalculator serves the amount type only in VD.
		services.register(AmountCalculator.class,
			initialize(new SidelineRevenueCalculator(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(DependantDeductionCalculator.class,
			initialize(new StandardDependantDeductionCalculator(calcContext, deduction)));
		services.register(ReductionCalculator.class,
			initialize(new VdReductionCalculator(calcContext, deduction)));
		services.register(SingleParentDeductionCalculator.class,
			initialize(new VdSingleParentDeductionCalculator(calcContext, deduction)));
		// This is the second registration of HouseholdDeductionCalculator in this method. Moving
		// it above the standard one would change which of the two is the later call.
		services.register(HouseholdDeductionCalculator.class,
			initialize(new VdHouseholdDeductionCalculator(calcContext, deduction)));
		services.register(ReliefDeductionCalculator.class,
			initialize(new AllowanceCalculation(calcContext, deduction)));
		services.register(SocialInsuranceCalculator.class,
			initialize(new StandardSocialInsuranceCalculator(calcContext, deduction)));
	}

	/**
	 * VS set on one ValaisCalculator. Education, age, parental support and child are VS-specific.
	 */
	private void registerValaisServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// VS makes twelve registrations, each for a different type.
		final ValaisCalculator deduction = new ValaisCalculator(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new VsEducationDeductionCalculator(calcContext, deduction)));
		services.register(AgeDeductionCalculator.class,
			initialize(new VsAgeDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new VsParentalSupportCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new VsChildDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new StandardHouseholdDeductionCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new StandardAmountCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
	}

	/**
	 * TG set on one TgDeduction. It registers seven types: education, social deduction, residence,
	 * parental support, child, supported person and care.
	 */
	private void registerThurgauServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		final TgDeduction deduction = new TgDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new TgEducationDeductionCalculator(calcContext, deduction)));
		// SupportedPersonDeduction is registered under SocialDeductionCalculator. The supported
		// person type has its own TgSupportedPersonCalculator below.
		services.register(SocialDeductionCalculator.class,
			initialize(new SupportedPersonDeduction(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new TgResidenceDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new TgParentalSupportCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new TgSupportedPersonCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * TI set on one TiDeduction. Education, residence, parental support, supported person and age
	 * are TI-specific.
	 */
	private void registerTicinoServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// TI makes eleven registrations and has no ThresholdCalculator or
		// SocialInsuranceCalculator.
		final TiDeduction deduction = new TiDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new TiEducationDeductionCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new TiResidenceDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new TiParentalSupportCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new TiSupportedPersonCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new StandardHouseholdDeductionCalculator(calcContext, deduction)));
		services.register(AgeDeductionCalculator.class,
			initialize(new TiAgeDeductionCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new StandardAmountCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * SZ set on one SzDeduction. SzChildDeductionCalculator also serves CH_SZ, where it is built
	 * on a ChDeduction that reports the CH_SZ role.
	 */
	private void registerSchwyzServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// SZ makes twelve registrations, each for a different type.
		final SzDeduction deduction = new SzDeduction(calcContext.getTaxDataProvider(), taxYear);
		// ScholarAdultDeduction serves education here, while CH_SZ registers the different class
		// ScholarAdultAdjustment for the same type.
		services.register(EducationDeductionCalculator.class,
			initialize(new ScholarAdultDeduction(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new SzParentalSupportCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new SzChildDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new SzHouseholdDeductionCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new StandardAmountCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(DisabilityDeductionCalculator.class,
			initialize(new SzDisabilityDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * Runs after the common set for CH_SZ. It registers education, social deduction, child and
	 * residence again, all on the role-overriding ChDeduction below.
	 */
	private void registerSchwyzExtraServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// Returns CH_SZ whatever the inherited method would return. The common set's calculators
		// keep their own ChDeduction, so only the four calculators below see this override.
		final ChDeduction deduction = new ChDeduction(calcContext.getTaxDataProvider(), taxYear) {
			// parameters report the CH_SZ role
			@Override
			public ModuleType getCalcRole() {
				return ModuleType.CH_SZ;
			}
		};
		// ScholarAdultAdjustment is used only by this method. It is the second
		// EducationDeductionCalculator registration for CH_SZ, after the common set's
		// FederalEducationDeductionCalculator.
		services.register(EducationDeductionCalculator.class,
			initialize(new ScholarAdultAdjustment(calcContext, deduction)));
		// DeductionInputFilter is used only here, as the second SocialDeductionCalculator
		// registration for CH_SZ.
		services.register(SocialDeductionCalculator.class,
			initialize(new DeductionInputFilter(calcContext, deduction)));
		// This is the second ChildDeductionCalculator registration for CH_SZ, following
		// FederalChildDeductionCalculator from the common set.
		services.register(ChildDeductionCalculator.class,
			initialize(new SzChildDeductionCalculator(calcContext, deduction)));
		// ChSzResidenceDeductionCalculator follows the common set's anonymous residence calculator
		// with its BE parameters, and no other set uses it.
		services.register(ResidenceDeductionCalculator.class,
			initialize(new ChSzResidenceDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * SG set on one SgDeduction. Residence and supported person reuse the ArSg calculators of the
	 * AR set, here built on SgDeduction.
	 */
	private void registerStGallenServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// SG makes eleven registrations and, like AR, none under ChildDeductionCalculator.
		final SgDeduction deduction = new SgDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(EducationDeductionCalculator.class,
			initialize(new ConditionalDeduction(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new SgParentalSupportCalculator(calcContext, deduction)));
		services.register(AgeDeductionCalculator.class,
			initialize(new SgAgeDeductionCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new ArSgResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new ArSgSupportedPersonCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		// DeductionFloor serves the amount type only in SG.
		services.register(AmountCalculator.class,
			initialize(new DeductionFloor(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new StandardHouseholdDeductionCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
	}

	/**
	 * ZG set on one ZugCalculator. Education, parental support, residence and household are
	 * ZG-specific.
	 */
	private void registerZugServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// ZG makes twelve registrations, each for a different type.
		final ZugCalculator deduction = new ZugCalculator(calcContext.getTaxDataProvider(), taxYear);
		// ScholarshipCalculator serves education only in ZG.
		services.register(EducationDeductionCalculator.class,
			initialize(new ScholarshipCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new ZgParentalSupportCalculator(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new ZgResidenceDeductionCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new StandardSocialDeductionCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new ZgHouseholdDeductionCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new StandardAmountCalculator(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
		services.register(SocialInsuranceCalculator.class,
			initialize(new StandardSocialInsuranceCalculator(calcContext, deduction)));
	}

	/**
	 * FR set on one FrDeduction. FrJuSocialDeductionCalculator is shared with the JU set, with
	 * each built on its own canton's deduction object.
	 */
	private void registerFribourgServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// FR and JU register supported person, capital and care first, whereas every other
		// cantonal set registers education first.
		final FrDeduction deduction = new FrDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(SupportedPersonCalculator.class,
			initialize(new FrSupportedPersonCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		// ThresholdDeduction is registered under EducationDeductionCalculator. FR's
		// ThresholdCalculator is the StandardThresholdCalculator at the end of this method.
		services.register(EducationDeductionCalculator.class,
			initialize(new ThresholdDeduction(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new OneWayInsuranceFactor(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new FrResidenceDeductionCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new FrJuSocialDeductionCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new DualIncomeLimitDeduction(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
	}

	/**
	 * JU set on one JuDeduction. Education, age and household are JU-specific, and social
	 * deduction uses FrJuSocialDeductionCalculator as FR does.
	 */
	private void registerJuraServices(CalcEnvironment calcContext, ServiceRegistry services, int taxYear) {
		// JU makes twelve registrations, opening in the same order as FR.
		final JuDeduction deduction = new JuDeduction(calcContext.getTaxDataProvider(), taxYear);
		services.register(SupportedPersonCalculator.class,
			initialize(new StandardSupportedPersonCalculator(calcContext, deduction)));
		services.register(CapitalDeductionCalculator.class,
			initialize(new StandardCapitalDeductionCalculator(calcContext, deduction)));
		services.register(CareDeductionCalculator.class,
			initialize(new StandardCareDeductionCalculator(calcContext, deduction)));
		services.register(EducationDeductionCalculator.class,
			initialize(new JuEducationDeductionCalculator(calcContext, deduction)));
		services.register(ParentalSupportCalculator.class,
			initialize(new OneWayInsuranceFactor(calcContext, deduction)));
		services.register(ResidenceDeductionCalculator.class,
			initialize(new StandardResidenceDeductionCalculator(calcContext, deduction)));
		services.register(ChildDeductionCalculator.class,
			initialize(new StandardChildDeductionCalculator(calcContext, deduction)));
		services.register(AgeDeductionCalculator.class,
			initialize(new JuAgeDeductionCalculator(calcContext, deduction)));
		services.register(HouseholdDeductionCalculator.class,
			initialize(new JuHouseholdDeductionCalculator(calcContext, deduction)));
		services.register(SocialDeductionCalculator.class,
			initialize(new FrJuSocialDeductionCalculator(calcContext, deduction)));
		services.register(AmountCalculator.class,
			initialize(new StandardAmountCalculator(calcContext, deduction)));
		services.register(ThresholdCalculator.class,
			initialize(new StandardThresholdCalculator(calcContext, deduction)));
	}

}
