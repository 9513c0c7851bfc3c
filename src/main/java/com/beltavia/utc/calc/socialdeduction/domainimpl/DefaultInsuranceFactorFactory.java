package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ServiceComponent;
import com.beltavia.utc.calc.core.ServiceQuery;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.ResidenceDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionSettings;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;
import com.beltavia.utc.calc.socialdeduction.util.YearDifference;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Factory for insurance factors of children and supported persons.
 * 
 * @param <T>
 *            The config parameter class to use.
 * 
 */
public class DefaultInsuranceFactorFactory<T extends CalculationContext> implements IInsuranceFactorFactory {

    private final CalcEnvironment taxRegistry;
    private final T config;

    /**
     * Creates a new instance.
     * 
     * @param taxRegistry
     *            The tax registry to use.
     * @param config
     *            The settings and parameters to use.
     */
    public DefaultInsuranceFactorFactory(CalcEnvironment taxRegistry, T config) {
	this.taxRegistry = taxRegistry;
	this.config = config;
    }

    /** Returns the config */
    public T getConfig() {
	return config;
    }

    /** Looks up the rule of the given class for the configured year. */
    protected <S extends ServiceComponent> S lookupRule(Class<S> ruleClass) {
	// Rules are keyed by the configured tax year and region. Callers below treat a null rule as no
	// factor.
	return getTaxRegistry().lookup(new ServiceQuery(config.getTaxYear(), config.getRegion()))
		.getComponent(ruleClass);
    }

    /**
     * Determines if a child has relevant income, depending on the relevant income rate.
     * 
     * @param config
     *            The config to use
     * @param child
     *            The child to test
     * @return Whether the child has relevant income.
     */
    public static boolean childHasRelevantIncome(SocialDeductionSettings config,
	    ChildInfo child) {
	if (child.getOwnIncome() != null) {
	    // Compared as double against the rate. Income exactly at the rate does not count, and null
	    // income never counts.
	    return child.getOwnIncome().doubleValue() > config.getRate();
	} else {
	    return false;
	}
    }

    /**
     * Determines the age of a child in whole years.
     * 
     * @param calcCase
     *            The case, for which the deduction shall be calculated
     * @param child
     *            The child whose age has to be determined
     * @return The age. <code>-1</code> in case of missing dates.
     */
    public static int childAge(CalcCase calcCase, ChildInfo child) {
	final Date birthDate = child.getBirthDate();
	final Date endDate = calcCase.getEndDate();
	if (birthDate == null || endDate == null) {
	    return -1;
	}
	// yearsBetween returns whole years, so the age is in years. -1 above marks a missing date.
	return YearDifference.yearsBetween(birthDate, endDate);
    }

    /**
     * Determines, if a child is younger than the given age.
     * 
     * @param calcCase
     *            The case, for which the deduction shall be calculated
     * @param child
     *            The child, for which the deduction shall be calculated
     * @param years
     *            The age limit
     * @return Wheter the child is younger than the given age.
     */
    public static boolean isChildYoungerThan(CalcCase calcCase, ChildInfo child, int years) {
	final int age = childAge(calcCase, child);
	// The -1 for missing dates never passes, so an unknown age excludes the child. The limit is
	// compared with childAge, which counts whole years.
	return age >= 0 && age < years;
    }

    /**
     * Returns a default factor for children.
     */
    @Override
    public BigDecimal getChildFactor(CalcCase calcCase, ChildInfo child) {
	BigDecimal result;
	EducationDeductionCalculator schoolDeductionCalculator = 
		lookupRule(EducationDeductionCalculator.class);
	// Without an education rule for the tax year and region, the factor is null.
	if (schoolDeductionCalculator != null) {
	    result = schoolDeductionCalculator.calculateEducationAmount(
		    EducationCase.STANDARD, calcCase, child);
	} else {
	    result = null;
	}
	return result;
    }

    /**
     * Returns a default factor for non-children.
     */
    @Override
    public BigDecimal getSupportedPersonFactor(CalcCase calcCase, ChildInfo child) {
	BigDecimal result;
	ResidenceDeductionCalculator residenceDeductionCalculator = 
		lookupRule(ResidenceDeductionCalculator.class);
	if (residenceDeductionCalculator != null) {
	    // Any positive residence amount becomes the flat factor ONE. Zero, negative or null gives
	    // null.
	    positiveAmount: {
		result = residenceDeductionCalculator.sumBase(calcCase, child);
		if (result != null && result.compareTo(BigDecimal.ZERO) > 0) {
		    result = BigDecimal.ONE;
		    break positiveAmount;
		}
		result = null;
	    }
	} else {
	    result = null;
	}
	return result;
    }

    /**
     * Returns a default factor for non-children.
     */
    @Override
    public BigDecimal getSupportedPersonFactor(CalcCase calcCase, SupportedPerson child) {
	BigDecimal result;
	// An amount at or above the education rate, prorated to the tax days of the case, gives ONE.
	// E.g. rate 6000 and 180 of 360 days gives a limit of 3000.
	BigDecimal amount = BigDecimal.valueOf(getConfig().getEducationRate());
	// Ueber Grenze, oder gleich?
	BigDecimal limit = reduceByTaxDays(calcCase, amount);
	if (DecimalOps.compare(child.getAmount(), limit) >= 0) {
	    result = BigDecimal.ONE;
	} else {
	    result = null;
	}
	return result;
    }

    /**
     * Reduces an amount by an adequate factor to make it suitable for a time, calculated by tax
     * days.
     * 
     * @param calcCase
     *            The case to check
     * @param amount
     *            The amount to reduce
     * @return The reduced amount, or <code>null</code> if the given amount was <code>null</code>.
     */
    public BigDecimal reduceByTaxDays(CalcCase calcCase, BigDecimal amount) {
	if (amount == null)
	    return null;
	T settings = getConfig();
	Date startDate = calcCase.getStartDate();
	// A missing start or end falls back to the tax year bounds, so a case without dates counts as
	// the full year.
	if (startDate == null) {
	    startDate = com.beltavia.utc.calc.util.BasicTools.startOfYear(settings.getTaxYear());
	}
	Date endDate = calcCase.getEndDate();
	if (endDate == null) {
	    endDate = com.beltavia.utc.calc.util.BasicTools.endOfYear(settings.getTaxYear());
	}
	int actualDays = settings.countTaxDays(startDate, endDate);
	int fullDays = settings.getFullTaxDays();
	// E.g. 90 of 360 tax days gives 0.25, so 4000 becomes 1000.
	BigDecimal quotient = DecimalOps.divide(new BigDecimal(actualDays), new BigDecimal(fullDays));
	return amount.multiply(quotient);
    }

    /** Returns the tax registry. */
    public CalcEnvironment getTaxRegistry() {
        return taxRegistry;
    }

}
