/*
 * Education deduction over several children. The per-child amount is the STANDARD education amount
 * from the EducationDeductionCalculator resolved under ModuleType.CH, times a factor from the
 * IndexedTripleContext rule. That factor is value 0 for STANDARD, factor A for EDUCATION_EXTERNAL,
 * or the value indexed by the child's care costs paid for RESIDENCE_EXTERNAL. calculateSumWithK
 * filters the children by the optional PathCondition, sums calculateWithK over them, and adjusts
 * the total against the base only when roundsTotal holds. getRule and getBaseRule require the base
 * rule to be an IndexedTripleContext.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.domainimpl.BaseDeductionCalculator.PathCondition;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.IndexedTripleContext;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Deduction whose factor depends on the requested education case.
 */
public class NwEducationDeductionCalculator extends StandardDeduction {

	/**
	 * Create a composite deduction
	 */
    public NwEducationDeductionCalculator(CalcEnvironment ctx, CalculationContext base) {
    	super(ctx, base);
    }
    
    /**
     * Return our rule 
     */
    public IndexedTripleContext getRule() {
    	// Casts super.getBaseRule, not the override below, so getRule and getBaseRule do not call
    	// each other. A rule of another type throws ClassCastException.
    	return ((IndexedTripleContext)super.getBaseRule());
    }
	
	/**
	 * Sums calculateWithK over the children that match the condition. A null condition matches
	 * every child. With no matching child, the sum is still null when it reaches the base
	 * adjustment.
	 */
	@Override
	public BigDecimal calculateSumWithK(Set<EducationCase> types, PathCondition condition, CalcCase cc, RetentionContext ctx, ChildInfo ... children) {
		BigDecimal result = null;
		
		for (int i = 0 ; i < children.length ; i++) {
			if (condition == null || condition.matches(cc,  children[i])) {
				result = DecimalOps.add(result, calculateWithK(types, cc, ctx, children[i]));
			}
		}
		
		// Adjust the sum against the base amount when required
		if (roundsTotal()) {
			// The base adjustment is applied once to the whole sum, never per child.
			result = adjustForBase(cc, result);
		}
		
		return result;
	}	
	
	/**
	 * Only the first listed case counts, checked in the order STANDARD, EDUCATION_EXTERNAL,
	 * RESIDENCE_EXTERNAL. Each factor multiplies the STANDARD amount. With none of the three
	 * cases, the result stays null.
	 */
	@Override
	protected BigDecimal calculateWithK(Set<EducationCase> types, CalcCase cc, RetentionContext ctx, ChildInfo child) {
		BigDecimal result = null;
		BigDecimal amt;
		
		// For example, value 0 of 1.5 and a STANDARD amount of 4000 give 6000. A set holding
		// STANDARD never reaches the external cases, even if they are also present.
		if (types.contains(EducationCase.STANDARD)) {
			BigDecimal one = calculateOne(EducationCase.STANDARD, cc, child);
			BigDecimal incr = BigDecimal.valueOf(getRule().getValueAt(0));
			amt = DecimalOps.multiply(incr, one);
			result = DecimalOps.add(result, amt);
		} 
		else if (types.contains(EducationCase.EDUCATION_EXTERNAL)) {
			BigDecimal one = calculateOne(EducationCase.STANDARD, cc, child);
			BigDecimal incr = BigDecimal.valueOf(getRule().getFactorA());
			amt = DecimalOps.multiply(incr, one);
			result = DecimalOps.add(result, amt);
		}
		else if (types.contains(EducationCase.RESIDENCE_EXTERNAL)) {
			// The care costs paid, truncated to an int, select the rule's value index, so 2.7
			// selects index 2. A null amount gives index -1.
			BigDecimal k = child.getCareCostsPaid();
			int idx = -1;
			if (k != null) {
				idx = k.intValue();
			}
			BigDecimal one = calculateOne(EducationCase.STANDARD, cc, child);
			BigDecimal incr = BigDecimal.valueOf(getRule().getValueAt(idx));
			amt = DecimalOps.multiply(incr, one);
			result = DecimalOps.add(result, amt);
		}
		
		
		return result;
	}	

	/**
	 * Passes the education amount through without the child-deduction check used by
	 * ConditionalDeduction.
	 */
	@Override
	public BigDecimal calculateOne(EducationCase type, CalcCase cc, ChildInfo child) {
		// The requested case is forwarded unchanged; only the calculator lookup is fixed to
		// ModuleType.CH, and it runs again on every call.
		EducationDeductionCalculator edc = resolveWith(ModuleType.CH, EducationDeductionCalculator.class);
		return edc.calculateEducationAmount(type, cc, child);
	}

	/**
	 * isBeforeLimit is checked first, so children past the limit skip the education lookup
	 * entirely.
	 */
	@Override
	protected BigDecimal calculateExtra(CalcCase cc, ChildInfo child) {
		// Past the limit there is no extra amount.
		if (!isBeforeLimit(cc, child)) return null;

		return calculateOne(EducationCase.STANDARD, cc,  child);
	}


	/**
	 * Callers of getBaseRule receive the same IndexedTripleContext that getRule returns.
	 */
	@Override
	public CalcSettings getBaseRule() {
		return getRule();
	}
}
