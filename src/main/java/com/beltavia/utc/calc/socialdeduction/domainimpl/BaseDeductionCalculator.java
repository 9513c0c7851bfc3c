package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.ServiceComponent;
import com.beltavia.utc.calc.core.ServiceQuery;
import com.beltavia.utc.calc.socialdeduction.util.YearDifference;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationPath;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Funktionen, die bei allen Berechnungen genutzt werden, im Basistyp zusammenfassen
public abstract class BaseDeductionCalculator <T extends CalculationContext> extends AbstractCalculator<CalcSettings>
{
	/**
	 * Domain base for the social-deduction calculators: age-limit checks, income thresholds, and
	 * the decision rules for deduction factors and calculation paths.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(BaseDeductionCalculator.class);
	
	public static final BigDecimal ONE = BigDecimal.ONE;
	public static final BigDecimal HALF = new BigDecimal("0.5");
	/**
	 * The full and the partial factor under the names some subclasses use.
	 */
	public static final BigDecimal FULL_FACTOR = ONE;
	public static final BigDecimal PARTIAL_FACTOR = HALF;
	/**
	 * Created lazily by putCached. Stays null until the first put, so getCached has to handle a
	 * missing map.
	 */
	private Map<String, CalculationContext> cache;

	public BaseDeductionCalculator(CalcEnvironment ctx, T calcContext)
	{
		super(ctx, calcContext);
	}
	
	@Override
	public void reset()
	{
		super.reset();
	}
	
	/**
	 * The settings as the parameter object they are (getModel() gives them as CalcSettings).
	 */
	@Override
	public CalculationContext getCalcContext()
	{
		return (CalculationContext) getModel();
	}

	/**
	 * Get a cached item with the given key
	 * @param key the key to get the item
	 * @return the cached item, or the context if no item is cached for the key
	 */
	protected CalculationContext getCached(String key)
	{
		// Both a missing map and an absent key fall back to the calculator's own context, so
		// callers never get null for an unknown key.
		if (cache != null && cache.containsKey(key))
		{
			return cache.get(key);
		}
		return (CalculationContext)this.getModel();
	}
	
	/**
	 * Put an item to the cache
	 * @param key
	 * @param item
	 */
	protected void putCached(String key, CalculationContext item)
	{
		if (cache == null)
		{
			cache = new HashMap<String, CalculationContext>();
		}
		cache.put(key, item);
	}

	/**
	 * The factory's name for putCached: another canton's parameters, read back with getCached.
	 */
	protected void addParameters(String key, CalculationContext item)
	{
		putCached(key, item);
	}
	
    protected boolean isAboveThreshold(CalcCase cas, ChildInfo info)
	{
		// Parsed as (rate >= 0 && income != null) ? income > rate : false. A negative rate or a
		// missing parents' income is therefore never above the threshold.
		return this.getCalcContext().getRate() >= 0 && info.getParentsIncome() != null ? info.getParentsIncome().doubleValue() > this.getCalcContext().getRate() : false;
	}
			
	/**
	 * Calculate number of whole years between calculation start and birthdate
	 * @param cas Calculation case
	 * @param info ChildInfo object for obtaining the birthdate
	 * @return the number of whole years between calculation start and child's birthdate, or -1 if missing values prevent calculation
	 */
	public static int yearsBetween(CalcCase cas, ChildInfo info)
	{
		// The birth date is the start and the period start is the end, so a child born after the
		// period start can give a negative count.
		Date startDate = info.getBirthDate();
		Date endDate = cas.getPeriodStart();
		// Returns -1 when either date is missing. The range checks below reject negatives, so a
		// missing date fails them.
		if (startDate != null && endDate != null)
		{
			return YearDifference.yearsBetween(startDate, endDate);
		}
		else 	return -1;
	}
	
	/**
	 * Checks if the years between calculation start and birthday are within specified upper limit
	 * @param cas Calculation case
	 * @param info ChildInfo object for obtaining the birthdate
	 * @param upperLimit (exclusive) upper limit
	 * @return true, if the years between start date and birthdate are less than the upperLimit and not negative, else false 
	 */
	public static boolean isWithinYears(CalcCase cas, ChildInfo info, int upperLimit)
	{
		int years = BaseDeductionCalculator.yearsBetween(cas, info);
		// The range is half-open, [0, upperLimit). With upperLimit 3, the values 0, 1 and 2 pass
		// and 3 fails.
		return years >= 0 && years < upperLimit;
	}
	
	/**
	 * Checks if the years between calculation start and birthday are within specified upper limit
	 * @param cas Calculation case
	 * @param info ChildInfo object for obtaining the birthdate
	 * @param upperLimit (inclusive) upper limit
	 * @return true, if the years between start date and birthdate are less than or equal to the upperLimit and not negative, else false 
	 */
	public static boolean isWithinOrEqualYears(CalcCase cas, ChildInfo info, int upperLimit)
	{
		int years = BaseDeductionCalculator.yearsBetween(cas, info);
		// The range is closed, [0, upperLimit]. With upperLimit 3, the value 3 also passes.
		return years >= 0 && years <= upperLimit;
	}
	
	/**
	 * Checks, if the childs age (in years, based on the given child and case info) is lower than the defined limit
	 * @param cas
	 * @param info
	 */
	public boolean isBeforeLimit(CalcCase cas, ChildInfo info)
	{
		return BaseDeductionCalculator.isWithinLimit(cas, info, (CalculationContext) this.getModel()); 
	}
	
	public boolean isNotAfterLimit(CalcCase cas, ChildInfo info)
	{
		return BaseDeductionCalculator.isWithinOrEqualYears(cas, info, (CalculationContext) this.getModel());
	}
	
	public boolean isAtLimit(CalcCase cas, ChildInfo info)
	{
		return BaseDeductionCalculator.isOnLimit(cas, info, (CalculationContext) this.getModel());
	}

	/**
	 * The limit comes from the context's person count, the same value getLimitYears returns.
	 */
	public static boolean isWithinLimit(CalcCase cas, ChildInfo info, CalculationContext context)
	{
		return BaseDeductionCalculator.isWithinYears(cas, info, context.getPersonCount());
	}
	
	// isWithinLimit under the names some calculators call it, and the two year checks with the
	// limit of the settings (their person count) as the factor calculators call them
	public static boolean isWithinYears(CalcCase cas, ChildInfo info, CalculationContext context)
	{
		return isWithinLimit(cas, info, context);
	}

	public static boolean isWithinOrEqualYears(CalcCase cas, ChildInfo info, CalculationContext context)
	{
		return BaseDeductionCalculator.isWithinOrEqualYears(cas, info, context.getPersonCount());
	}

	public static boolean qualifiesForStandard(CalcCase cas, ChildInfo info, CalculationContext context)
	{
		return isWithinLimit(cas, info, context);
	}

	public static boolean isCountableChild(CalcCase cas, ChildInfo info, CalculationContext context)
	{
		return isWithinLimit(cas, info, context);
	}

	public static boolean isAtOrAfterLimit(CalcCase cas, ChildInfo info, CalculationContext context)
	{
		int limit = context.getPersonCount();
		int years = BaseDeductionCalculator.yearsBetween(cas, info);
		// Values from 0 up to limit - 1 and the -1 for missing dates both give false.
		return years >= 0 && years >= limit;
	}
	
	public static boolean isOnLimit(CalcCase cas, ChildInfo info, CalculationContext context)
	{
		int limit = context.getPersonCount();
		int years = BaseDeductionCalculator.yearsBetween(cas, info);
		// This has no years >= 0 guard, so only the comparison with the limit decides.
		return years == limit;
	}
	
	public boolean isWithinBaseYears(CalcCase cas, ChildInfo info)
	{
		return BaseDeductionCalculator.isWithinYears(cas, info, getLimitYears()); 
	}
	
	/**
	 * The child's age in whole years (yearsBetween), under the names some subclasses call it.
	 */
	protected int getAge(CalcCase cas, ChildInfo info)
	{
		return yearsBetween(cas, info);
	}

	protected int countFor(CalcCase cas, ChildInfo info)
	{
		return yearsBetween(cas, info);
	}

	// The age limit under the names some subclasses ask it: below it a child is eligible for (and
	// exempt from the adult checks, relevant for third-party care), exactly at it partially exempt.

	protected boolean isEligibleFor(CalcCase cas, ChildInfo info)
	{
		return isBeforeLimit(cas, info);
	}

	protected boolean isExempt(CalcCase cas, ChildInfo info)
	{
		return isBeforeLimit(cas, info);
	}

	protected boolean isRelevantFor(CalcCase cas, ChildInfo info)
	{
		return isBeforeLimit(cas, info);
	}

	protected boolean isPartiallyExempt(CalcCase cas, ChildInfo info)
	{
		return isAtLimit(cas, info);
	}

	/**
	 * A child whose parents' income is above the threshold is ruled out.
	 */
	protected boolean isExcluded(CalcCase cas, ChildInfo info)
	{
		return isAboveThreshold(cas, info);
	}

	protected int getLimitYears()
	{
		return ((CalculationContext) this.getModel()).getPersonCount();
	}

	protected <S extends ServiceComponent<?>> S resolve(Class<S> cls) 
	{
		// Looks up the component for this calculator's own tax year and role. resolveWith does the
		// same for another role.
		return this.getServices().find(new ServiceQuery(getTaxYear(), getRole())).get(cls);
	}
	
	/** 
	 * Find a worker with the given service name and component/context
	 * @param role service group
	 * @param cls component class
	 */
	protected <S extends ServiceComponent<?>> S resolveWith(ModuleType role, Class<S> cls) 
	{
		return this.getServices().find(new ServiceQuery(getTaxYear(), role)).get(cls);
	}

	protected <S extends ServiceComponent<?>> S getCalculator(ModuleType role, Class<S> cls)
	{
		return resolveWith(role, cls);
	}

	protected <S extends ServiceComponent<?>> S getService(Class<S> cls)
	{
		return resolve(cls);
	}

	protected <S extends ServiceComponent<?>> S getService(ModuleType role, Class<S> cls)
	{
		return resolveWith(role, cls);
	}
	
	/**
	 * Checks if alimony is applicable for the child, same for all domain implementations
	 * @return true, if alimony is applicable for the child, else false
	 */
	protected boolean isAlimonyApplicable(ChildInfo ci)
	{
		try
		{
			// Both null and false mean not applicable. Any exception from the child info also
			// counts as not applicable instead of aborting the calculation.
			return Boolean.TRUE.equals(ci.canHaveAlimonies());
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Get threshold for comparison.
	 */
	protected double getThreshold()
	{
		// The same threshold is used by both meetsIncomeThreshold and meetsUpperThreshold.
		return ((CalculationContext) this.getModel()).getRateAt(0);
	}
	
	// isAlimonyApplicable under the names some subclasses call it in their meetsIncomeThreshold
	protected boolean isIncomeRelevant(ChildInfo ci)
	{
		return isAlimonyApplicable(ci);
	}

	protected boolean requiresIncomeCheck(ChildInfo ci)
	{
		return isAlimonyApplicable(ci);
	}

	/** Check, if the child's parents meet the threshold income
	 * @param cas CalculationCase object
	 * @param ci ChildInfo object
	 * @return true, if alimony is not applicable (treated as passing), or if the child's adult related income is greater/equal the threshold
	 */
	protected boolean meetsIncomeThreshold(CalcCase cas, ChildInfo ci)
	{
		boolean isZH = false;
		// For the ZH role, getAdultPaidForCheck is added to the adult paid amount before the
		// comparison.
		if (ModuleType.ZH.name().equals(cas.getRoleName())) 
		{
			isZH = true;
		}
		
		if (isAlimonyApplicable(ci))
		{
			BigDecimal topIncome = ci.getAdultPaidAmount();
			if (isZH)
			{
				topIncome = DecimalOps.add(topIncome, ci.getAdultPaidForCheck());
			}
			// A null total fails. Reaching the threshold exactly passes, because the comparison is
			// >=.
			return topIncome != null && topIncome.doubleValue() >= getThreshold();
		}
		else return true;
	}
	
	/**Check, if the child's parents meet the upper threshold income
	 *  
	 * @param ci ChildInfo object
	 * @return true, if alimony is not applicable (treated as passing), or if the child's minor related income is greater/equal the threshold
	 */
	protected boolean meetsUpperThreshold(ChildInfo ci)
	{
		if (isAlimonyApplicable(ci))
		{
			// Only the minor paid amount is compared here. Unlike meetsIncomeThreshold, nothing
			// role-specific is added.
			return ci.getMinorPaidAmount() != null && ci.getMinorPaidAmount().doubleValue() >= getThreshold();
		}
		else return true;
	}
	
	// resolveAltDeduction (the custody rules) is the factor of a child below the age limit, and
	// resolveDeduction (the flag table) of a child at or above it. The subclasses call and override
	// them under the names below; each name is one step towards the rule, so an override of any
	// step takes effect and its super call reaches the rule.

	public BigDecimal calculateLimited(ChildInfo info, CalcCase cas)
	{
		return calculateLimitedAmount(info, cas);
	}

	public BigDecimal calculateLimitedAmount(ChildInfo info, CalcCase cas)
	{
		return calculateBeforeLimit(info, cas);
	}

	public BigDecimal calculateBeforeLimit(ChildInfo info, CalcCase cas)
	{
		return getExtraFactor(info, cas);
	}

	public BigDecimal getExtraFactor(ChildInfo info, CalcCase cas)
	{
		return calculateWithFallback(info, cas);
	}

	public BigDecimal calculateWithFallback(ChildInfo info, CalcCase cas)
	{
		return calcSupplement(info, cas);
	}

	public BigDecimal calcSupplement(ChildInfo info, CalcCase cas)
	{
		return extraAmount(info, cas);
	}

	public BigDecimal extraAmount(ChildInfo info, CalcCase cas)
	{
		return calculateDeduction(info, cas);
	}

	/**
	 * StandardChildDeductionCalculator's name for its custody rule (its standard deduction).
	 */
	public BigDecimal calculateDeduction(ChildInfo info, CalcCase cas)
	{
		return resolveAltDeduction(info, cas);
	}

	public BigDecimal calculateStandard(ChildInfo info, CalcCase cas)
	{
		return calculateAmount(info, cas);
	}

	public BigDecimal calculateAmount(ChildInfo info, CalcCase cas)
	{
		return calculateAfterLimit(info, cas);
	}

	public BigDecimal calculateAfterLimit(ChildInfo info, CalcCase cas)
	{
		return getEligibilityFactor(info, cas);
	}

	public BigDecimal getEligibilityFactor(ChildInfo info, CalcCase cas)
	{
		return calculateByEligibility(info, cas);
	}

	public BigDecimal calculateByEligibility(ChildInfo info, CalcCase cas)
	{
		return calcFinalAmount(info, cas);
	}

	public BigDecimal calcFinalAmount(ChildInfo info, CalcCase cas)
	{
		return resolveRate(info, cas);
	}

	public BigDecimal resolveRate(ChildInfo info, CalcCase cas)
	{
		return reducedAmount(info, cas);
	}

	public BigDecimal reducedAmount(ChildInfo info, CalcCase cas)
	{
		return calculateAlternateDeduction(info, cas);
	}

	/**
	 * StandardChildDeductionCalculator's name for its flag table (its alternate deduction).
	 */
	public BigDecimal calculateAlternateDeduction(ChildInfo info, CalcCase cas)
	{
		return resolveDeduction(info, cas);
	}

	/**
	 * Determines the deduction factor for the given child
	 * @param info
	 * @param cas
	 * @return ONE, if a deduction applies, else null
	 */
	public BigDecimal resolveDeduction(ChildInfo info, CalcCase cas) 
	{
		// boolean variables for commonly used inputs
		// ===================================================
		 boolean notInEducation = !info.isInEducation();
		 // The alimony inputs are tri-state Booleans. Null makes both minorAlimony and
		 // noMinorAlimony false, so rules that need either answer do not apply.
		 boolean notAboveThreshold = !isAboveThreshold(cas, info);
		 boolean minorAlimony = Boolean.TRUE.equals(info.hasMinorAlimony());
		 boolean noMinorAlimony = Boolean.FALSE.equals(info.hasMinorAlimony());
		 boolean incapacitated = info.isIncapacitated();
		 boolean anyAlimony = Boolean.TRUE.equals(info.hasAlimonyFromTaxablePerson()) || minorAlimony;
		 boolean noAlimonyFromTaxablePerson = Boolean.FALSE.equals(info.hasAlimonyFromTaxablePerson());
		 boolean alimHasHigher = Boolean.TRUE.equals(info.hasHigherSupport());
		 boolean childAcademicEducation = info.isEducationAcademic();
		 boolean concubinate = info.hasParentsConcubinate();
		 boolean couple = cas.isCouple();
		 boolean educationZone = info.isEducationZone();
		 boolean meetsThreshold = meetsIncomeThreshold(cas, info);

		 // special case for ZH when the child is exactly at the limit
		 if (ModuleType.ZH.name().equals(cas.getRoleName()) && isAtLimit(cas, info))
		 {
			 boolean residence_66 = info.isResidenceExternal();
			 if (notAboveThreshold && !notInEducation && (childAcademicEducation || residence_66)
					 && (info.isResidenceCateringExternal() || educationZone)
					 && !concubinate && !couple && anyAlimony && (alimHasHigher || noMinorAlimony))
			 {
				 return BaseDeductionCalculator.ONE;
			 }
		 }
		 
		 // The result is ONE if the threshold check passes and any one alternative holds, else
		 // null. Every alternative requires external residence catering or an education zone.
		 return notAboveThreshold &&
				(notInEducation && (info.isResidenceCateringExternal() || educationZone)
					|| !notInEducation && childAcademicEducation && (info.isResidenceCateringExternal() || educationZone) && couple && noAlimonyFromTaxablePerson
					|| !notInEducation && childAcademicEducation && (info.isResidenceCateringExternal() || educationZone) && couple && anyAlimony && alimHasHigher
					|| !notInEducation && !childAcademicEducation && (info.isResidenceCateringExternal() || educationZone) && couple && incapacitated && noMinorAlimony
					|| !notInEducation && !childAcademicEducation && (info.isResidenceCateringExternal() || educationZone) && couple && incapacitated && alimHasHigher
					|| !notInEducation && childAcademicEducation && (info.isResidenceCateringExternal() || educationZone) && concubinate && !incapacitated && alimHasHigher
					|| !notInEducation && childAcademicEducation && (info.isResidenceCateringExternal() || educationZone) && concubinate && incapacitated && (alimHasHigher || noMinorAlimony)
					|| !notInEducation && childAcademicEducation && (info.isResidenceCateringExternal() || educationZone) && !concubinate && !couple && noAlimonyFromTaxablePerson
					|| !notInEducation && childAcademicEducation && (info.isResidenceCateringExternal() || educationZone) && !concubinate && !couple && anyAlimony && (alimHasHigher || noMinorAlimony)
					|| !notInEducation && !childAcademicEducation && (info.isResidenceCateringExternal() || educationZone) && incapacitated && noMinorAlimony
					|| !notInEducation && !childAcademicEducation && (info.isResidenceCateringExternal() || educationZone) && incapacitated && alimHasHigher && meetsThreshold)
                             ?  BaseDeductionCalculator.ONE : null;
	}

	// common code for the alternative deduction
	public BigDecimal resolveAltDeduction(ChildInfo info, CalcCase cas)
	{
		// Above the threshold, no alternative deduction applies at all.
		if (isAboveThreshold(cas, info)) return null;
 	       
 	    boolean childIsNotInEduction = !info.isInEducation();
 	    boolean childAcademicEducation = info.isEducationAcademic();
 	    boolean sharedCare = info.isInJointCustody();
 	    boolean tutCarePerson = info.isInTaxablePersonCustody();

 	    boolean livesAtHome = info.isLivingInHousehold();
 	    boolean justCaring = info.isInCustody();
 	    // Unlike the other inputs, this one is unwrapped with Boolean.TRUE.equals, so null counts
 	    // as no external residence.
 	    boolean residence_66 = Boolean.TRUE.equals(info.isResidenceExternal());
 	    boolean amountWasCounted = info.isDeductionCounted();
 	    boolean deductionIndexed = info.isIndexed();
 	    
 	    // The rules are checked top-down and the first match returns. Reordering them changes
 	    // results for children who match several rules.
 	    if (childIsNotInEduction) return ONE;

 	    if (!childIsNotInEduction && childAcademicEducation && sharedCare && justCaring) return ONE;

 	    if (!childIsNotInEduction && sharedCare && residence_66 && justCaring) return ONE;
 	    
 	    if (!childIsNotInEduction && childAcademicEducation && sharedCare && !justCaring && !livesAtHome)
 	    {
 	        // An amount that was already counted gives nothing. Otherwise an indexed deduction
 	        // gives ONE and any other gives HALF.
 	        if (amountWasCounted) return null;
 	        else {
 	        	if (deductionIndexed) return ONE;
 	        	else return HALF;
 	        }
 	    }
 	    
 	    if (!childIsNotInEduction && childAcademicEducation && tutCarePerson) return ONE;
 	    
        if (!childIsNotInEduction && (!childAcademicEducation && sharedCare && !livesAtHome && !justCaring))
        {
            // Without external residence, this branch always gives HALF, whether or not the amount
            // was counted or indexed.
            if (residence_66)
            {
                if (amountWasCounted) return null;
                if (deductionIndexed) return ONE;
            }
            return HALF;
        }
        
        return null;
	}
	
	/**
	 * Per-child amount that subclasses supply. calculateFiltered sums it over the selected
	 * children.
	 */
	protected BigDecimal calculateExtra(CalcCase c, ChildInfo i)
	{
		return additionalAmount(c, i);
	}

	// The per-child amount under the names some subclasses supply it (ChildBenefitDeduction as
	// additionalAmount, the age deductions as defaultAmount); none of them, null.
	protected BigDecimal additionalAmount(CalcCase c, ChildInfo i)
	{
		return defaultAmount(c, i);
	}

	protected BigDecimal defaultAmount(CalcCase c, ChildInfo i)
	{
		return null;
	}
	
	protected interface PathCondition{
		boolean matches(CalcCase c, ChildInfo i);
	}
	
	/** Calculate Extra for all children using the given calc method, but only if the given condition is true
	 * @param condition Method parameter for comparison, null to accept every child
	 * @param cas CalcCase instance invoking calculation
	 * @param children list of children to be iterated over
	 * @return sum of calculation results for children matching the condition
	 */
	public BigDecimal calculateFiltered(PathCondition condition, CalcCase cas, ChildInfo... children) 
	{
		 // Stays null when there are no children or none matches the condition. It is never zero
		 // in that case.
		 BigDecimal sum = null;
	      for (ChildInfo k : children)
	      {
	    	  if (condition == null || condition.matches(cas, k))
	    	  {
	    		  sum = DecimalOps.add(sum, calculateExtra(cas, k));
	    	  }
	      }
	      return sum;
	}
	
	/**Calculate extra for all children, without preconditions
	 * @param cas
	 * @param children
	 */
	public BigDecimal calculateAll(CalcCase cas, ChildInfo... children)
	{
		return calculateFiltered(null, cas, children);
	}
	
	// condition methods
	protected boolean roundsTotal()
	{
		return true;
	}

	// roundsTotal (whether a total is rounded) under the names some subclasses ask it
	protected boolean shouldRound()
	{
		return roundsTotal();
	}

	protected boolean isAdjustmentEnabled()
	{
		return roundsTotal();
	}

	/**
	 * Check, if the calculation result is accepted (by default, always true)
	 * @param cas
	 * @param result
	 */
	protected boolean acceptsAmount(CalcCase cas, BigDecimal result)
	{
		return true;
	}
	/**
	 * This is the external-residence-catering flag that resolvePath uses. Subclasses can override
	 * it to use a different input.
	 */
	protected boolean hasFlag(ChildInfo info)
	{
		return info.isResidenceCateringExternal();
	}
	
	/**
	 * Determine the calculation path for the given inputs, based on a case flow chart, same for all domain implementations. Output is an enum value for the different paths
	 * @param cas CalcCase instance invoking calculation
	 * @param info  ChildInfo object to get the inputs
	 * @return One of the possible calculation paths, defined for the calculations of this type 
	 */
	public CalculationPath resolvePath(CalcCase cas, ChildInfo info)
	{
		boolean notInEducation = !info.isInEducation();

		boolean alimHasHigher = Boolean.TRUE.equals(info.hasHigherSupport());
		// This is taken from hasMinorAlimony. Null counts as false.
		boolean minorAlimony = Boolean.TRUE.equals(info.hasMinorAlimony());
		boolean concubinate = info.hasParentsConcubinate();
		boolean childAcademicEducation = info.isEducationAcademic();
		boolean couple = cas.isCouple();
		boolean both = info.isInJointCustody();
		boolean care = info.isInTaxablePersonCustody();
		boolean other_care = info.isInOtherCare();
		
		boolean flag_66 = hasFlag(info);
		boolean residence_66 = info.isResidenceExternal();
		boolean tutLivesAtHome = info.isLivingInHousehold();
		boolean justCaring = info.isInCustody();
		boolean incapacitated = info.isIncapacitated();
		boolean alimHasTotpFlag = Boolean.TRUE.equals(info.hasAlimonyFromTaxablePerson());
		
		// Missing dates give -1, which makes this false. Such children are routed through the
		// at-or-above-limit branch.
		boolean beforeLimit = isBeforeLimit(cas, info);
		if (beforeLimit)
		{
			// child below the age limit
			if (couple)
			{
				if (notInEducation) return CalculationPath.Path_1;
				if (childAcademicEducation)
				{
					if (both)
					{
						if (justCaring) return CalculationPath.Path_2;
						else if (residence_66)
						{
							if (alimHasHigher) return CalculationPath.Path_3;
							else return CalculationPath.Path_4;
						}
						else return CalculationPath.Path_5;
					}
					else if (care) return CalculationPath.Path_6;
					else return CalculationPath.Path_NOT_FOUND;
				}
				else if (both)
				{
					if (tutLivesAtHome) return CalculationPath.Path_7;
					else if (residence_66)
					{
						if (alimHasHigher) return CalculationPath.Path_8;
						else return CalculationPath.Path_9;
					}
					else return CalculationPath.Path_10;
				}
				else if (other_care) return CalculationPath.Path_11;
				else return CalculationPath.Path_NOT_FOUND;
			}
			else
			{
				if (childAcademicEducation)
		        {
					if (both)
                    {
                        if (tutLivesAtHome) return CalculationPath.Path_12;
                        else if (justCaring) return CalculationPath.Path_13;
                        else
                        {
                            if (!concubinate && !residence_66) return CalculationPath.Path_16;
                            else if (alimHasHigher) return CalculationPath.Path_14;
                            else return CalculationPath.Path_15;
                        }
                    }
					else if (care) return CalculationPath.Path_17;
					else if (other_care) return CalculationPath.Path_18;
					else return CalculationPath.Path_NOT_FOUND;
                }
				else
				{
                    if (both)
                    {
                        if (tutLivesAtHome) return CalculationPath.Path_19;
                        else if (residence_66)
                        {
                            if (alimHasHigher) return CalculationPath.Path_20;
                            else return CalculationPath.Path_21;
                        }
                        else return CalculationPath.Path_22;
                    }
					else if (other_care) return CalculationPath.Path_23;
					else return CalculationPath.Path_NOT_FOUND;
				}
			}
		}
		else
		{
			// child at or above the age limit
			if (couple)
			{
				if (notInEducation)
                {
                    if (childAcademicEducation)
                    {
                        if (flag_66) return CalculationPath.Path_24;
						else return CalculationPath.Path_25;
                    }
                    else
                    {
                        if (flag_66) return CalculationPath.Path_26;
                        else return CalculationPath.Path_27;
                    }
                }
                else if(childAcademicEducation) 
                {
                    if(flag_66)
                    {
                    	// Path_28 is reached either without alimony from the taxable person or
                    	// with higher support. Only alimony without higher support leads to
                    	// Path_29.
                    	if(alimHasTotpFlag) 
                        {
                    		if(alimHasHigher) return CalculationPath.Path_28;
                    		else return CalculationPath.Path_29;
                    	}
                    	else 
                    	{
                    		return CalculationPath.Path_28;
                    	}
                    } 
                    else return CalculationPath.Path_30;
                } 
                else 
                {
                    if(flag_66) 
                    {
                    	if(incapacitated)
                		{
                			// Without minor alimony, the result is Path_31 whether or not there is
                			// higher support.
                			if(minorAlimony) 
                			{
                    			if(alimHasHigher) return CalculationPath.Path_31;
                    			else return CalculationPath.Path_32;
                			}
                			else 
                			{
                				return CalculationPath.Path_31;
                			}
                		} 
                		else return CalculationPath.Path_33;
                	} 
                    else return CalculationPath.Path_34;
                }
			}
			else
			{
				if (childAcademicEducation)
				{
					if(flag_66) 
                    {
                        // For a concubinate, higher support always gives Path_36. Without it,
                        // incapacity decides between Path_37 and Path_35.
                        if(concubinate) {
                            if(incapacitated) 
                            {
                                if(alimHasHigher) return CalculationPath.Path_36;
                                else return CalculationPath.Path_37;
                            } 
                            else 
                            {
                                if (alimHasHigher) return CalculationPath.Path_36;
								else return CalculationPath.Path_35;
                            }
                        } 
                        else 
                        {
                            if(alimHasTotpFlag) {
                                if(alimHasHigher) 
                                {
                                    return CalculationPath.Path_38;
                                } 
                                else 
                                {
                                    return CalculationPath.Path_39;
                                }
                            } 
                            else 
                            {
                                return CalculationPath.Path_38;
                            }
                        }
                    }
                    else return CalculationPath.Path_40;
				} else {
                    if(flag_66) {
                    	if(incapacitated)
                		{
                			if(minorAlimony) 
                			{
                    			if(alimHasHigher) return CalculationPath.Path_41;
                    			else return CalculationPath.Path_42;
                			}
                			else return CalculationPath.Path_41;
                		} 
                		else return CalculationPath.Path_43;
                    } 
                    else return CalculationPath.Path_44;
                }
			}
		}
	}
	
	/** Determines the required calculation path based on given child info
	 * @param cas CalcCase instance invoking calculation
	 * @param info ChildInfo object to get the input values
	 * @return one of the possible calculation paths as enum value
	 */
	public CalculationPath getPath(CalcCase cas, ChildInfo info)
	{
		// Plain delegation, so overriding resolvePath also changes getPath.
		return this.resolvePath(cas, info);
	}
}
