/*
 * Chooses, from the module type in the registry key, one calculator for each of nine
 * expense-calculator interfaces, initializes each one and registers it under its interface.
 * registerTaxCalcServices switches on that module type. CH-prefixed profiles first get a standard
 * set from registerCommonServices and then re-register a few types with calculators bound to a
 * separate JobExpenses. Every other profile builds a single canton-specific JobExpenses and
 * registers all nine types against it. All registration goes through registerService, which calls
 * initialize before register. The tax year used for the JobExpenses objects is read from the
 * registry key, not from getTaxYear.
 */
package com.beltavia.utc.calc.factory;

import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.data.types.TaxDataKey;
import com.beltavia.utc.calc.allowance.rule.BaseCalc;
import com.beltavia.utc.calc.allowance.rule.ThreeTermCalc;
import com.beltavia.utc.calc.allowance.rule.StandardFactorCalc;
import com.beltavia.utc.calc.allowance.rule.FactorCalc;
import com.beltavia.utc.calc.allowance.rule.FlatExpensesCalc;
import com.beltavia.utc.calc.allowance.rule.ExpensesBaseCalc;
import com.beltavia.utc.calc.allowance.rule.SurchargeCalc;
import com.beltavia.utc.calc.allowance.rule.FloorRoundingCalc;
import com.beltavia.utc.calc.allowance.rule.QualifiedCalc;
import com.beltavia.utc.calc.allowance.rule.SimpleCalc;
import com.beltavia.utc.calc.allowance.rule.LumpSumCalc;
import com.beltavia.utc.calc.allowance.rule.NullCalc;
import com.beltavia.utc.calc.allowance.rule.NullGroupCalc;
import com.beltavia.utc.calc.allowance.rule.NullSimpleCalc;
import com.beltavia.utc.calc.allowance.rule.QualificationCalc;
import com.beltavia.utc.calc.allowance.rule.CappedTieredAllowance;
import com.beltavia.utc.calc.allowance.rule.WeekdayStayAllowance;
import com.beltavia.utc.calc.allowance.rule.ActivityFactorAllowance;
import com.beltavia.utc.calc.allowance.rule.ActivityFactorTieredAllowance;
import com.beltavia.utc.calc.allowance.rule.CappedTieredSurcharge;
import com.beltavia.utc.calc.allowance.rule.TieredBreakAllowance;
import com.beltavia.utc.calc.allowance.rule.CeilingRoundedAllowance;
import com.beltavia.utc.calc.allowance.rule.ActivityFactorCateringAllowance;
import com.beltavia.utc.calc.allowance.rule.PerDiemAllowance;
import com.beltavia.utc.calc.allowance.rule.PerDiemStandardAllowance;
import com.beltavia.utc.calc.allowance.rule.FurtherDeductionAllowance;
import com.beltavia.utc.calc.allowance.rule.ThresholdDeduction;
import com.beltavia.utc.calc.allowance.rule.ReentryAmount;
import com.beltavia.utc.calc.allowance.rule.SidelineDeduction;
import com.beltavia.utc.calc.allowance.rule.SidelineFlatDeduction;
import com.beltavia.utc.calc.allowance.rule.SidelineReduction;
import com.beltavia.utc.calc.allowance.rule.WeekdayStayTransport;
import com.beltavia.utc.calc.allowance.rule.ActivityFactorCar;
import com.beltavia.utc.calc.allowance.rule.ActivityFactorTransport;
import com.beltavia.utc.calc.allowance.rule.TransportDeduction;
import com.beltavia.utc.calc.allowance.rule.WeekdayStayTransportBase;
import com.beltavia.utc.calc.allowance.rule.TransportBaseDeduction;
import com.beltavia.utc.calc.allowance.rule.ActivityFactorBase;
import com.beltavia.utc.calc.allowance.rule.WorkloadCalculator;
import com.beltavia.utc.calc.allowance.rule.AwardCalculator;
import com.beltavia.utc.calc.allowance.rule.MaxLoanCalculator;
import com.beltavia.utc.calc.allowance.rule.FurtherReductionCalculator;
import com.beltavia.utc.calc.allowance.rule.DefaultCalculator;
import com.beltavia.utc.calc.allowance.rule.ShareCalculator;
import com.beltavia.utc.calc.allowance.rule.ActivityFactorCalculator;
import com.beltavia.utc.calc.allowance.rule.EffectiveCalculator;
import com.beltavia.utc.calc.allowance.rule.StandardCalculator;
import com.beltavia.utc.calc.allowance.rule.AssociationFee;
import com.beltavia.utc.calc.a.expenses.AccommodationCalc;
import com.beltavia.utc.calc.a.expenses.CateringCalc;
import com.beltavia.utc.calc.a.expenses.CateringDetailCalc;
import com.beltavia.utc.calc.a.expenses.EffectiveExpenseCalc;
import com.beltavia.utc.calc.a.expenses.ExpenseCalcBase;
import com.beltavia.utc.calc.a.expenses.FlatExpenseCalc;
import com.beltavia.utc.calc.a.expenses.JobExpenses;
import com.beltavia.utc.calc.a.expenses.LimitedExpenseCalc;
import com.beltavia.utc.calc.a.expenses.SimpleExpenseCalc;
import com.beltavia.utc.calc.a.expenses.TransportCalc;
import com.beltavia.utc.calc.a.expenses.TravelExpenseCalc;
import com.beltavia.utc.calc.a.expenses.impl.BaseJobExpenses;
import com.beltavia.utc.calc.a.expenses.impl.FlatDeduction500;
import com.beltavia.utc.calc.a.expenses.impl.HighLimitExpenses;
import com.beltavia.utc.calc.a.expenses.impl.ProgressiveExpenses;
import com.beltavia.utc.calc.a.expenses.impl.RateTable50;
import com.beltavia.utc.calc.a.expenses.impl.ScheduleWithTable6000;
import com.beltavia.utc.calc.a.expenses.impl.Threshold10000;
import com.beltavia.utc.calc.a.expenses.impl.Threshold3000;
import com.beltavia.utc.calc.a.expenses.impl.Threshold4460;
import com.beltavia.utc.calc.a.expenses.impl.Threshold5000;
import com.beltavia.utc.calc.a.expenses.impl.Threshold6000;
import com.beltavia.utc.calc.a.expenses.impl.Threshold6700;
import com.beltavia.utc.calc.a.expenses.impl.Threshold8000;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.DeductionType;
import com.beltavia.utc.calc.core.TaxCalcServiceFactory;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.ServiceRegistry;
import com.beltavia.utc.calc.core.ModuleContainer;
import com.beltavia.utc.calc.core.TaxCalcRegistry;

/**
 * Registers the job-expense calculators for one taxpayer profile. Every branch ends up with a
 * calculator for each of the nine types TransportCalc, CateringCalc, CateringDetailCalc,
 * AccommodationCalc, LimitedExpenseCalc, EffectiveExpenseCalc, FlatExpenseCalc, TravelExpenseCalc
 * and SimpleExpenseCalc. It gets them either by registering all nine itself or by calling
 * registerCommonServices and then registering the ones that differ.
 */
public class JobExpensesFactory implements TaxCalcServiceFactory {

    /**
     * Example of the split: a registry key carrying year 2021 still gets JobExpenses objects built
     * for 2021, while this method keeps returning 2020.
     */
    @Override
    public int getTaxYear() {
        // Fixed year of this factory. The JobExpenses objects built below take their year from the
        // registry context, not from this value.
        return 2020;
    }

    @Override
    public DeductionType getTopic() {
        // The same constant comes back on every call. registerTaxCalcServices never compares it,
        // or getTaxYear, with the registry key, so the calculators it picks depend only on the
        // key's module type and tax year.
        return DeductionType.JobExpenses;
    }

    /**
     * Each branch builds a fresh JobExpenses and binds its calculators to it. Profiles prefixed CH
     * start from the common set and register the differing types a second time. The other profiles
     * register all nine types against one canton-specific JobExpenses.
     */
    @Override
    public void registerTaxCalcServices(TaxCalcRegistry env, ModuleContainer registry) {
        // The switch below runs on this value. A null key or null module type fails with a
        // NullPointerException before anything is registered, since switching on a null enum
        // throws. Example: for module type CH the switch enters at case CH, falls through into the
        // CH_BE body and stops at its break. For a module type with no case of its own, control
        // reaches default.
        ModuleType profile = registry.getKey().getModuleType();
        // This context year goes into every JobExpenses constructor and into the BL work-days
        // lookup.
        int year = registry.getKey().getTaxYear();
        // Each case body sits in its own block so that each case can declare a local named je. All
        // cases of one switch share a scope, and a second je declared there would not compile.
        switch (profile) {
            // CH has no body of its own and falls through to CH_BE, so both profiles get the same
            // registrations.
            case CH:
            // The result for both labels: the common calculators stay for seven types,
            // TransportCalc becomes WeekdayStayTransportBase and CateringDetailCalc becomes
            // PerDiemStandardAllowance. BE and NW pick those same two classes, but they bind all
            // their calculators to one threshold-based JobExpenses instead of two plain ones, and
            // BE also differs in two more types.
            case CH_BE:
                // This call must stay ahead of the block. TransportCalc and CateringDetailCalc are
                // registered a second time there, and the calculators bound to je are the later
                // registrations.
                registerCommonServices(env, registry, year);
                {
                    // This instance is separate from the one created inside
                    // registerCommonServices. Only the two calculators below are bound to it.
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), year);
                    // Replaces the TransportDeduction that registerCommonServices registered just
                    // before. Both calculators have already run initialize by then, because
                    // registerService initializes each one before handing it over, so whatever
                    // initialize does also happens for the replaced calculator.
                    registerService(registry, TransportCalc.class, new WeekdayStayTransportBase(env, je));
                    // Swaps the common PerDiemAllowance for PerDiemStandardAllowance. Its je is
                    // built from the same tax source and year as the common instance, but it is a
                    // distinct object.
                    registerService(registry, CateringDetailCalc.class, new PerDiemStandardAllowance(env, je));
                }
                // Without this break, control would run the CH_AG body as well. That would
                // register the common set again and then put WeekdayStayTransport over the
                // TransportCalc chosen above.
                break;
            // Only TransportCalc changes here, to WeekdayStayTransport, the same class the AG
            // branch registers. AG binds it to HighLimitExpenses, while here it gets a plain
            // two-argument BaseJobExpenses.
            case CH_AG:
                // env is a TaxCalcRegistry and registry a ModuleContainer, yet
                // registerCommonServices declares CalcEnvironment and ServiceRegistry parameters.
                // These calls compile because each argument type is assignable to its parameter
                // type, and the same holds for every registerService call in this method.
                registerCommonServices(env, registry, year);
                {
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), year);
                    registerService(registry, TransportCalc.class, new WeekdayStayTransport(env, je));

                }
                break;
            // CH_BL does not call registerCommonServices. All nine types are registered here so
            // that every calculator is bound to the instance with the overridden work days, not to
            // a plain one.
            case CH_BL:
                {
                    // The anonymous subclass captures env and year, so both must stay effectively
                    // final.
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), year) {

                        // work days are read from the BL tax data
                        @Override
                        public int getWorkDays() {
                            // This is queried again on every call rather than stored, always for
                            // the context year.
                            return env.getTaxSource().getTaxData(year).getValue(Canton.BL, TaxDataKey.NP);
                        }
                    };
                    // Only TransportCalc differs from the common set. The other eight use the same
                    // calculator classes as registerCommonServices, but are bound to this
                    // instance.
                    registerService(registry, TransportCalc.class, new WeekdayStayTransportBase(env, je));
                    // The BL profile branch differs from this one in two types. It uses
                    // TransportDeduction for TransportCalc and StandardCalculator for
                    // AccommodationCalc, where CH_BL uses WeekdayStayTransportBase and BaseCalc.
                    // No other branch declares a getWorkDays override.
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    // The types come in a different order than in registerCommonServices, with
                    // AccommodationCalc and EffectiveExpenseCalc ahead of CateringCalc. Each type
                    // is registered exactly once in this branch, so no registration here replaces
                    // another, and the order only changes the sequence of the initialize and
                    // register calls.
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    // PerDiemAllowance, not the PerDiemStandardAllowance that CH and CH_BE switch
                    // to, so CH_BL's CateringDetailCalc uses the same class as the common set.
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            // Only AccommodationCalc changes, to FactorCalc, which no other branch uses. The FR
            // profile branch changes the same type but to ExpensesBaseCalc, so CH_FR and FR end
            // with different accommodation calculators and otherwise the same classes.
            case CH_FR:
                registerCommonServices(env, registry, year);
                {
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), year);
                    // This replaces only the common BaseCalc for AccommodationCalc. The other
                    // eight common calculators keep their own general instance.
                    registerService(registry, AccommodationCalc.class, new FactorCalc(env, je));
                }
                break;
            // AccommodationCalc alone is replaced, by StandardFactorCalc, a class no other branch
            // registers.
            case CH_JU:
                registerCommonServices(env, registry, year);
                {
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), year);
                    registerService(registry, AccommodationCalc.class, new StandardFactorCalc(env, je));
                }
                break;
            // TransportCalc becomes WeekdayStayTransportBase. The OW profile branch uses
            // WeekdayStayAllowance for that type and PerDiemStandardAllowance for
            // CateringDetailCalc, so CH_OW and OW agree on neither of those two types.
            case CH_OW:
                registerCommonServices(env, registry, year);
                {
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), year);
                    // This is the same TransportCalc override as in the CH and CH_BE branch, but
                    // CateringDetailCalc keeps the common PerDiemAllowance.
                    registerService(registry, TransportCalc.class, new WeekdayStayTransportBase(env, je));
                }
                break;
            // The three overrides below use the same classes the SH branch registers for these
            // types. SH also replaces LimitedExpenseCalc with FurtherDeductionAllowance and uses
            // Threshold6000 as its JobExpenses. CH_SH takes neither, keeping QualificationCalc and
            // plain BaseJobExpenses instances.
            case CH_SH:
                registerCommonServices(env, registry, year);
                {
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), year);
                    // These three ActivityFactor calculators are registered after the common set.
                    // AccommodationCalc and the remaining types stay as registered by
                    // registerCommonServices.
                    registerService(registry, TransportCalc.class, new ActivityFactorAllowance(env, je));
                    // ActivityFactorBase takes CateringCalc over from the common AwardCalculator,
                    // and the next line takes CateringDetailCalc over from PerDiemAllowance. All
                    // three re-registered types therefore end up bound to this one je.
                    registerService(registry, CateringCalc.class, new ActivityFactorBase(env, je));
                    registerService(registry, CateringDetailCalc.class, new ActivityFactorCateringAllowance(env, je));
                }
                break;
            // ActivityFactorTransport is registered by no other branch. The TG branch uses
            // ActivityFactorTieredAllowance for TransportCalc and also replaces both catering
            // types, which CH_TG leaves at AwardCalculator and PerDiemAllowance.
            case CH_TG:
                registerCommonServices(env, registry, year);
                {
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), year);
                    registerService(registry, TransportCalc.class, new ActivityFactorTransport(env, je));
                }
                break;
            // The nine calculator classes that result are the same as in the SO branch, which also
            // departs from the standard set only by FloorRoundingCalc for AccommodationCalc. What
            // differs is the JobExpenses behind each calculator.
            case CH_SO:
                registerCommonServices(env, registry, year);
                {
                    // Unlike the other CH branches, this one is built with the SO canton and
                    // profile. Only this FloorRoundingCalc is bound to it, while the eight common
                    // calculators keep the general instance.
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), Canton.SO, ModuleType.SO, year);
                    registerService(registry, AccommodationCalc.class, new FloorRoundingCalc(env, je));
                }
                break;
            // ThreeTermCalc is registered by no other branch. The TI branch keeps BaseCalc for
            // AccommodationCalc and instead replaces CateringCalc, EffectiveExpenseCalc and
            // FlatExpenseCalc, so CH_TI and TI share none of their replacements.
            case CH_TI:
                registerCommonServices(env, registry, year);
                {
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), year);
                    registerService(registry, AccommodationCalc.class, new ThreeTermCalc(env, je));
                }
                break;
            // Overrides the same three types as CH_SH, with CappedTieredSurcharge instead of
            // ActivityFactorAllowance for TransportCalc.
            case CH_UR:
                registerCommonServices(env, registry, year);
                {
                    // Here je serves only as the source of motor rates. None of the calculators
                    // below receive it directly.
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), Canton.UR, ModuleType.UR, year);
                    // general expenses that take over the motor rates of the UR expenses
                    JobExpenses generalJE = new BaseJobExpenses(env.getTaxSource(), year) {
                        // getMotorRates is the only method overridden. Trace: a calculator holding
                        // generalJE that calls getMotorRates receives je.getMotorRates(), from the
                        // instance built with Canton.UR and ModuleType.UR. A call to getWorkDays
                        // or any other method runs the inherited code of the two-argument
                        // BaseJobExpenses.
                        @Override
                        public JobExpenses.ExpenseRate[] getMotorRates() {
                            // This delegates on every call instead of copying the rates at
                            // construction, so generalJE always reports whatever je returns. The
                            // anonymous class captures je, which therefore must stay effectively
                            // final.
                            return je.getMotorRates();
                        }
                    };
                    // All three overrides receive generalJE. Apart from the motor rates, they see the
                    // same two-argument construction that the other CH branches use.
                    registerService(registry, TransportCalc.class, new CappedTieredSurcharge(env, generalJE));
                    registerService(registry, CateringCalc.class, new ActivityFactorBase(env, generalJE));
                    registerService(registry, CateringDetailCalc.class, new ActivityFactorCateringAllowance(env, generalJE));
                }
                break;
            // CeilingRoundedAllowance is also the ZH branch's TransportCalc. ZH further replaces
            // CateringCalc with ShareCalculator and LimitedExpenseCalc with ThresholdDeduction,
            // and it uses Threshold5000. CH_ZH takes none of these.
            case CH_ZH:
                registerCommonServices(env, registry, year);
                {
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), year);
                    registerService(registry, TransportCalc.class, new CeilingRoundedAllowance(env, je));
                }
                break;
            case AG: {
                    // In this and most canton branches below, Canton.fromName(profile.name())
                    // relies on the profile's enum name matching a Canton name. AR, GE, SZ and VD
                    // pass the Canton constant directly instead.
                    JobExpenses je = new HighLimitExpenses(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    // Apart from HighLimitExpenses as its JobExpenses, AG departs from the
                    // standard nine only in TransportCalc, with WeekdayStayTransport, the class
                    // CH_AG also uses. HighLimitExpenses is built by no other branch.
                    registerService(registry, TransportCalc.class, new WeekdayStayTransport(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case AI: {
                    // ProgressiveExpenses, built only here, is the one difference from the default
                    // branch. The nine calculator classes below are exactly the standard set.
                    JobExpenses je = new ProgressiveExpenses(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case AR: {
                    // The canton constant is passed directly here rather than looked up by name.
                    JobExpenses je = new ScheduleWithTable6000(env.getTaxSource(), Canton.AR, profile, year);
                    // AR replaces four types with ActivityFactor classes, more than any other
                    // branch, and it is the only branch that registers ActivityFactorCar and
                    // ActivityFactorCalculator. Counting ReentryAmount, five calculator types
                    // depart from the standard set, and the JobExpenses is ScheduleWithTable6000.
                    registerService(registry, TransportCalc.class, new ActivityFactorCar(env, je));
                    registerService(registry, CateringCalc.class, new ActivityFactorBase(env, je));
                    registerService(registry, CateringDetailCalc.class, new ActivityFactorCateringAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new ActivityFactorCalculator(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    // This is one of only two branches with a FlatExpenseCalc other than
                    // NullSimpleCalc; TI is the other, with ReentryAmount.
                    registerService(registry, FlatExpenseCalc.class, new ReentryAmount(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case BE: {
                    // Threshold6700 is built only here. BE departs from the standard set in four
                    // types: WeekdayStayTransportBase, PerDiemStandardAllowance, AssociationFee,
                    // and EffectiveCalculator for AccommodationCalc, which no other branch uses.
                    JobExpenses je = new Threshold6700(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new WeekdayStayTransportBase(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemStandardAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new EffectiveCalculator(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    // This is the only branch whose TravelExpenseCalc is something other than
                    // NullCalc.
                    registerService(registry, TravelExpenseCalc.class, new AssociationFee(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case BL: {
                    // Threshold6000 is shared with LU, NW, SH, TG and ZG. Otherwise BL departs
                    // from the standard set only in AccommodationCalc, where StandardCalculator
                    // appears in no other branch. Unlike CH_BL, this branch declares no
                    // getWorkDays override.
                    JobExpenses je = new Threshold6000(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new StandardCalculator(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case BS: {
                    // Threshold3000 is built only here. WorkloadCalculator for CateringCalc and
                    // FlatExpensesCalc for AccommodationCalc are also unique to BS, and the other
                    // seven types use the standard classes.
                    JobExpenses je = new Threshold3000(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
                    registerService(registry, CateringCalc.class, new WorkloadCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new FlatExpensesCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case FR: {
                    // Like the default branch, FR builds a four-argument BaseJobExpenses and
                    // registers the standard classes. The exception is ExpensesBaseCalc for
                    // AccommodationCalc, a class no other branch uses.
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new ExpensesBaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case GE: {
                    // FlatDeduction500 is built only here and receives Canton.GE directly. The
                    // nine calculators are exactly the standard set, so GE differs from the
                    // default branch only in its JobExpenses.
                    JobExpenses je = new FlatDeduction500(env.getTaxSource(), Canton.GE, profile, year);
                    registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case GL: {
                    // GL keeps TransportDeduction but takes ActivityFactorBase and
                    // ActivityFactorCateringAllowance for the two catering types. For
                    // AccommodationCalc it uses SurchargeCalc, which is unique to GL. Its
                    // JobExpenses is the same four-argument BaseJobExpenses as in the default
                    // branch.
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
                    registerService(registry, CateringCalc.class, new ActivityFactorBase(env, je));
                    registerService(registry, CateringDetailCalc.class, new ActivityFactorCateringAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new SurchargeCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    // GL and TI are the only branches that register a calculator other than
                    // SidelineDeduction for EffectiveExpenseCalc.
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineFlatDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case GR: {
                    // TransportBaseDeduction, which no other branch registers, is GR's only
                    // departure from the standard set.
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new TransportBaseDeduction(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case LU: {
                    // LU registers the same classes as BL except AccommodationCalc, where it keeps
                    // BaseCalc. It also matches ZG except for CateringCalc, so LU is the standard
                    // set bound to Threshold6000.
                    JobExpenses je = new Threshold6000(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case NE: {
                    // CappedTieredAllowance for TransportCalc, registered by no other branch, is
                    // the only change from the standard set.
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new CappedTieredAllowance(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case NW: {
                    // The nine classes here are the same ones CH and CH_BE end with. Here all of
                    // them share this one Threshold6000 instance instead of being split across two
                    // BaseJobExpenses objects.
                    JobExpenses je = new Threshold6000(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new WeekdayStayTransportBase(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemStandardAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case OW: {
                    // Threshold10000 and WeekdayStayAllowance are used only in this branch.
                    // PerDiemStandardAllowance is the third departure from the standard set, and
                    // the remaining six types are standard.
                    JobExpenses je = new Threshold10000(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new WeekdayStayAllowance(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemStandardAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case SG: {
                    // Threshold4460 is built only here. All nine calculators are the standard set,
                    // so, like AI, GE and LU, SG differs from the default branch only in its
                    // JobExpenses.
                    JobExpenses je = new Threshold4460(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case SH: {
                    // SH pairs three ActivityFactor classes for transport and catering with
                    // FurtherDeductionAllowance. AccommodationCalc and the last four types stay
                    // standard.
                    JobExpenses je = new Threshold6000(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new ActivityFactorAllowance(env, je));
                    registerService(registry, CateringCalc.class, new ActivityFactorBase(env, je));
                    registerService(registry, CateringDetailCalc.class, new ActivityFactorCateringAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    // SH and ZH are the only branches that register a calculator other than
                    // QualificationCalc for LimitedExpenseCalc.
                    registerService(registry, LimitedExpenseCalc.class, new FurtherDeductionAllowance(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case SO: {
                    // SO's one departure from the standard set is FloorRoundingCalc for
                    // AccommodationCalc, the same class CH_SO registers for that type.
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new FloorRoundingCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case SZ: {
                    // Threshold8000 receives Canton.SZ directly and is built only here. Only
                    // CateringCalc and SimpleExpenseCalc leave the standard set in this branch.
                    JobExpenses je = new Threshold8000(env.getTaxSource(), Canton.SZ, profile, year);
                    registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
                    // This is the only branch using MaxLoanCalculator for CateringCalc. Other
                    // canton branches vary this type with AwardCalculator, WorkloadCalculator,
                    // FurtherReductionCalculator, DefaultCalculator or ShareCalculator.
                    registerService(registry, CateringCalc.class, new MaxLoanCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    // This is the only branch whose SimpleExpenseCalc is something other than
                    // NullGroupCalc.
                    registerService(registry, SimpleExpenseCalc.class, new LumpSumCalc(env, je));
                }
                break;
            case TG:{
                    // TG shares Threshold6000 and the two catering ActivityFactor classes with SH.
                    // It differs from SH in two types: TransportCalc gets
                    // ActivityFactorTieredAllowance, used nowhere else, and LimitedExpenseCalc
                    // keeps QualificationCalc.
                    JobExpenses je = new Threshold6000(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new ActivityFactorTieredAllowance(env, je));
                    registerService(registry, CateringCalc.class, new ActivityFactorBase(env, je));
                    registerService(registry, CateringDetailCalc.class, new ActivityFactorCateringAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case TI: {
                    // The other six types, TransportCalc, CateringDetailCalc, AccommodationCalc,
                    // LimitedExpenseCalc, TravelExpenseCalc and SimpleExpenseCalc, keep the
                    // standard classes.
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
                    // TI replaces three of the standard calculators at once: CateringCalc,
                    // EffectiveExpenseCalc and FlatExpenseCalc.
                    registerService(registry, CateringCalc.class, new FurtherReductionCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineReduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new ReentryAmount(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case UR: {
                    // Here the canton and profile come from the profile's name, while CH_UR passes
                    // Canton.UR and ModuleType.UR as constants for its je. All nine calculators
                    // are bound to this instance directly, with no motor-rate delegate.
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    // The UR branch shares only this TransportCalc choice with CH_UR. CH_UR uses
                    // ActivityFactor calculators for catering, while UR keeps AwardCalculator and
                    // PerDiemAllowance.
                    registerService(registry, TransportCalc.class, new CappedTieredSurcharge(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case VD: {
                    // RateTable50 receives Canton.VD directly and is built only here.
                    // TieredBreakAllowance for TransportCalc and QualifiedCalc for
                    // AccommodationCalc are unique to VD, and the other seven types are standard.
                    JobExpenses je = new RateTable50(env.getTaxSource(), Canton.VD, profile, year);
                    registerService(registry, TransportCalc.class, new TieredBreakAllowance(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new QualifiedCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case VS: {
                    // SimpleCalc for AccommodationCalc, found in no other branch, is VS's only
                    // change from the standard set.
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new SimpleCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case ZG: {
                    // DefaultCalculator is registered only here, for CateringCalc, while the
                    // default branch itself uses AwardCalculator. Every other type is standard and
                    // bound to Threshold6000.
                    JobExpenses je = new Threshold6000(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
                    registerService(registry, CateringCalc.class, new DefaultCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            case ZH: {
                    // Threshold5000 is built only here. ShareCalculator for CateringCalc and
                    // ThresholdDeduction for LimitedExpenseCalc are unique to ZH, and
                    // CeilingRoundedAllowance is shared with CH_ZH.
                    JobExpenses je = new Threshold5000(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    registerService(registry, TransportCalc.class, new CeilingRoundedAllowance(env, je));
                    registerService(registry, CateringCalc.class, new ShareCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new ThresholdDeduction(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
            // Profiles without a case of their own get the standard nine calculators. Like the
            // named canton branches, this relies on a Canton whose name equals the profile's name.
            default: {
                    // The calculator classes are the same as in registerCommonServices. The
                    // difference is the four-argument construction, which carries the canton and
                    // profile.
                    JobExpenses je = new BaseJobExpenses(env.getTaxSource(), Canton.fromName(profile.name()), profile, year);
                    // Every calculator in this branch shares the single je above. Unlike the CH
                    // branches, this branch builds only one JobExpenses per registration run.
                    registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
                    registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
                    registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
                    registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
                    registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
                    registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
                    registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
                    registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
                    registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
                }
                break;
        }
    }

    /**
     * This is the standard set for the CH-prefixed profiles, bound to a JobExpenses built without
     * canton or profile. Callers register any differing types after this call, so the differing
     * types are registered last.
     */
    private void registerCommonServices(CalcEnvironment env, ServiceRegistry registry, int year) {
        // Each call creates its own instance, so these nine calculators never share a JobExpenses
        // with the block-local je in the caller.
        JobExpenses je = new BaseJobExpenses(env.getTaxSource(), year);
        // Callers register TransportCalc again after this call in CH, CH_BE, CH_AG, CH_OW, CH_SH,
        // CH_TG, CH_UR and CH_ZH. This TransportDeduction is therefore the last TransportCalc
        // registration only for CH_FR, CH_JU, CH_SO and CH_TI.
        registerService(registry, TransportCalc.class, new TransportDeduction(env, je));
        // CateringCalc is registered again by CH_SH and CH_UR. Every other CH branch leaves
        // AwardCalculator as its last CateringCalc registration.
        registerService(registry, CateringCalc.class, new AwardCalculator(env, je));
        // CateringDetailCalc is registered again by CH, CH_BE, CH_SH and CH_UR.
        registerService(registry, CateringDetailCalc.class, new PerDiemAllowance(env, je));
        // AccommodationCalc is registered again by CH_FR, CH_JU, CH_SO and CH_TI.
        registerService(registry, AccommodationCalc.class, new BaseCalc(env, je));
        // No CH branch registers this type or the four after it again, so each CH branch registers
        // these five types exactly once, here.
        registerService(registry, LimitedExpenseCalc.class, new QualificationCalc(env, je));
        registerService(registry, EffectiveExpenseCalc.class, new SidelineDeduction(env, je));
        registerService(registry, FlatExpenseCalc.class, new NullSimpleCalc(env, je));
        registerService(registry, TravelExpenseCalc.class, new NullCalc(env, je));
        registerService(registry, SimpleExpenseCalc.class, new NullGroupCalc(env, je));
    }

    /**
     * The type parameter ties the calculator to the type it is registered under at compile time. A
     * calculator that does not implement that type cannot be passed, and the type itself must
     * extend ExpenseCalcBase.
     */
    private <T extends ExpenseCalcBase> void registerService(ServiceRegistry registry, Class<T> type, T calc) {
        // initialize() runs before register, so the registry only receives calculators that have
        // been initialized. If initialize throws, this type is not registered and the rest of the
        // calling branch is not reached.
        calc.initialize();
        // Every registration in this class passes through this call, so the registry receives
        // calculators in the order the branches list them. Whether a second registration for the
        // same type replaces the first is decided by register, not here.
        registry.register(type, calc);
    }

}
