/*
 * Computes social deduction amounts by summing per-child and per-supported-person factors from a
 * factor factory built once in the constructor, pairing them with variant amounts read from the
 * DeductionSettings rule data, and passing the total through roundResult. calculateDeductionAlt
 * returns only the raw factor sums, calculateDeductionBasic adds basic, children and
 * supported-person amounts, and calculateDeduction caps that result by the adjustment limits. Each
 * sum starts from null and grows through DecimalOps, so when no kind is selected or the arrays are
 * empty the value stays null. Subclasses supply the factory by overriding one of the two factory
 * hooks.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.Adjustment;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ServiceComponent;
import com.beltavia.utc.calc.core.ServiceQuery;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.StandardTypeCalculator.DeductionVariant;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionSettings;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionCalculator.DeductionKind;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * T types the context handed to the factory hooks, while the superclass works on the general
 * CalculationContext; the variant methods cast the rule data to DeductionSettings, so it must be
 * one.
 */
public abstract class AbstractFactorCalculator<T extends CalculationContext> extends AbstractCalculator<CalculationContext>
                implements SocialDeductionCalculator {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractFactorCalculator.class);

    private final IInsuranceFactorFactory factorFactory;

    public static final BigDecimal ONE = BigDecimal.ONE;
    
    public static final BigDecimal HALF = new BigDecimal("0.5");

    public static final BigDecimal FULL_FACTOR = ONE;
    
    public AbstractFactorCalculator(CalcEnvironment context, T factorFactoryContext) {
        super(context, factorFactoryContext);
        // The factory hook runs inside the constructor, so an override runs before the subclass's
        // own field initializers and should rely only on its arguments.
        this.factorFactory = createFactorFactory(context, factorFactoryContext);
    }    
    
    protected IInsuranceFactorFactory createFactorFactory(CalcEnvironment context,
                    T factoryInput) {
        return createInsuranceFactorFactory(context, factoryInput);
    }

    /**
     * The name the children-only calculators give createFactorFactory. Every subclass overrides
     * one of the two.
     */
    protected IInsuranceFactorFactory createInsuranceFactorFactory(CalcEnvironment context, T factoryInput) {
        return null;
    }
    
    protected final IInsuranceFactorFactory getFactorFactory() {
        return factorFactory;
    }
    
    protected <S extends ServiceComponent> S resolve(Class<S> calculatorClazz) {
        // Looks up a component for this calculator's own tax year and role; resolveWith does the
        // same for a given role, which subclasses use to read amounts computed under CH or ZG.
        ServiceQuery query = new ServiceQuery(getTaxYear(), getRole());
        return getServiceRegistry().select(query).lookup(calculatorClazz);
    }
    
    protected <S extends ServiceComponent> S resolveWith(ModuleType concreteRole, Class<S> calculatorClazz) {
        ServiceQuery query = new ServiceQuery(getTaxYear(), concreteRole);
        return getServiceRegistry().select(query).lookup(calculatorClazz);
    }
    
    protected boolean containsOrStandard(Set<DeductionKind> kinds, DeductionKind kind) {
        // STANDARD acts as a wildcard: a set holding it counts every kind as selected.
        return kinds.contains(DeductionKind.STANDARD) || kinds.contains(kind);
    }
    
    protected BigDecimal childFactorSum(CalcCase instance, ChildInfo[] children, SupportedPerson[] supportedPersons) {
        BigDecimal factor = null;
        for (ChildInfo child : children) {
            factor = DecimalOps.add(factor, factorFactory.getChildFactor(instance, child));
        }
        return factor;
    }
    
    protected BigDecimal supportedPersonFactorSum(CalcCase instance, ChildInfo[] children, SupportedPerson[] supportedPersons) {
        BigDecimal factor = null;
        // Children are counted as supported persons too, through the child overload of
        // getSupportedPersonFactor, before the separate supported persons are added; two children
        // and one supported person give three terms.
        for (ChildInfo child : children) {
            factor = DecimalOps.add(factor, factorFactory.getSupportedPersonFactor(instance, child));
        }
        for (SupportedPerson person : supportedPersons) {
            factor = DecimalOps.add(factor, factorFactory.getSupportedPersonFactor(instance, person));
        }
        return factor;
    }
    
    @Override
    public BigDecimal calculateDeductionAlt(Set<DeductionKind> kinds, CalcCase instance, ChildInfo[] children,
                    SupportedPerson[] supportedPersons) {
        BigDecimal factor = null;
        // Unlike calculateDeductionBasic, this yields raw factors with no amounts, rounding or
        // cap.
        if(containsOrStandard(kinds, DeductionKind.CHILDREN)) {
            factor = DecimalOps.add(factor, childFactorSum(instance, children, supportedPersons));
        }
        if(containsOrStandard(kinds, DeductionKind.SUPPORTED_PERSONS)) {
            factor = DecimalOps.add(factor, supportedPersonFactorSum(instance, children, supportedPersons));
        }
        return factor;
    }
    
    protected BigDecimal childFactor(CalcCase instance, ChildInfo[] children, SupportedPerson[] supportedPersons, DeductionVariant variant) {
        return ((DeductionSettings) getRuleData()).getDeductionVariant().calculateVariant(instance.isMainCase(), instance.isSmallBasic(), variant);
    }
    
    protected BigDecimal supportedPersonFactor(CalcCase instance, ChildInfo[] children, SupportedPerson[] supportedPersons, DeductionVariant variant) {
        // Always asks for the small-basic variant (true), whatever the case's own flag.
        return ((DeductionSettings) getRuleData()).getDeductionVariant().calculateVariant(instance.isMainCase(), true, variant);
    }
    
    protected BigDecimal extraBasicFactor(CalcCase instance, ChildInfo[] children, SupportedPerson[] supportedPersons, DeductionVariant variant) {
        // The extra part is the gap between the full (false) and small (true) variants; 300 full
        // and 200 small give 100, so BASIC_SMALL plus BASIC_EXTRA add up to the full value. A
        // small-basic case has no extra part and gets null.
        if (!instance.isSmallBasic()) {
            return DecimalOps.subtract(
                            ((DeductionSettings) getRuleData()).getDeductionVariant().calculateVariant(instance.isMainCase(), false, variant), 
                            ((DeductionSettings) getRuleData()).getDeductionVariant().calculateVariant(instance.isMainCase(), true, variant));
        } else {
            return null;
        }
        
    }
    
    protected BigDecimal childrenAmount(CalcCase instance, ChildInfo[] children, SupportedPerson[] supportedPersons, DeductionVariant variant) {
        // Multiplies the per-unit children amount by the summed child factors; an amount of 1000
        // with factors 1 and 0.5 gives 1500.
        return DecimalOps.multiply(((DeductionSettings) getRuleData()).getDeductionVariant().calculateVariantSimple(instance.isSmallBasic(), variant), 
                        childFactorSum(instance, children, supportedPersons));
    }
    
    protected BigDecimal supportedPersonsAmount(CalcCase instance, ChildInfo[] children, SupportedPerson[] supportedPersons, DeductionVariant variant) {
        return DecimalOps.multiply(((DeductionSettings) getRuleData()).getDeductionVariant().calculateVariantBase(instance.isSmallBasic(), variant),
                        supportedPersonFactorSum(instance, children, supportedPersons));
    }
    
    @Override
    public BigDecimal calculateDeductionBasic(Set<DeductionKind> kinds, CalcCase instance, ChildInfo[] children,
                    SupportedPerson[] supportedPersons) {
        BigDecimal factor = null;
        // BASIC, or STANDARD, takes the full basic value and skips the small and extra parts;
        // since those two together equal the full value for a non-small case, taking both paths
        // would count it twice.
        if (containsOrStandard(kinds, DeductionKind.BASIC)) {
            factor = DecimalOps.add(factor, childFactor(instance, children, supportedPersons, DeductionVariant.Standard));
        } else {
            if (containsOrStandard(kinds, DeductionKind.BASIC_SMALL)) {
                factor = DecimalOps.add(factor, supportedPersonFactor(instance, children, supportedPersons, DeductionVariant.Standard));
            }
            if (containsOrStandard(kinds, DeductionKind.BASIC_EXTRA)) {
                factor = DecimalOps.add(factor, extraBasicFactor(instance, children, supportedPersons, DeductionVariant.Standard));
            }
        }
        if (containsOrStandard(kinds, DeductionKind.CHILDREN)) {
            factor = DecimalOps.add(factor, childrenAmount(instance, children, supportedPersons, DeductionVariant.Standard));
        }
        if (containsOrStandard(kinds, DeductionKind.SUPPORTED_PERSONS)) {
            factor = DecimalOps.add(factor, supportedPersonsAmount(instance, children, supportedPersons, DeductionVariant.Standard));
        }
        // Adjustment is applied once to the whole sum, not to each part.
        return roundResult(instance, factor);
    }
    
    /**
     * Hook for subclasses to change the final adjustment; by default it defers to adjustAmount.
     */
    protected BigDecimal roundResult(CalcCase instance, BigDecimal result) {
        return adjustAmount(instance, result);
    }
    
    

    @Override
    public BigDecimal calculateDeduction(Set<DeductionKind> kinds, CalcCase instance, ChildInfo[] children,
                    SupportedPerson[] supportedPersons, Adjustment adjustment) {
        BigDecimal basicValue = calculateDeductionBasic(kinds, instance, children, supportedPersons);
        // A null basic value is returned as null without reading the adjustment.
        if (basicValue != null) {
            // Caps the deduction at limit plus additional limit; a basic value of 5000 with limits
            // 3000 and 1000 yields 4000.
            return DecimalOps.min(basicValue, DecimalOps.add(adjustment.getLimit(), adjustment.getAdditionalLimit()));
        } 
        return null;
    }
    
}
