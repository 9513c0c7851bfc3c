/*
 * Computes a child's education-related deduction under an ShDeduction rule, reusing
 * StandardDeduction for per-case amounts and child-amount checks. calculateExtra turns the
 * standard education amount into ONE, null or the amount itself, while calculateWithK scales
 * calculateOne's result by either the rule's first rate or its fixed amount, depending on which
 * education cases are requested.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.cantons.ShDeduction;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;

import java.math.BigDecimal;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PreScholarDeduction is primarily a restriction on education deduction.
 */
public class PreScholarDeduction extends StandardDeduction {
	
	private static final Logger logger = LoggerFactory.getLogger(PreScholarDeduction.class);

	/**
	 * Create a PreScholarDeduction
	 */
    public PreScholarDeduction(CalcEnvironment ctx, ShDeduction base) {
    	super(ctx, base);
    }
	
	@Override
	public void reset() {
		super.reset();
	}
	
	public ShDeduction getRule() {
		return (ShDeduction) super.getBaseRule();
	}
	
	@Override
	protected BigDecimal calculateExtra(CalcCase cc, ChildInfo child) {
		// When isBeforeLimit is false, null is returned before any amount is computed.
		if (!isBeforeLimit(cc, child)) return null;
		
		EducationCase eduCase = EducationCase.STANDARD;
		BigDecimal eduAmt = calculateForAll(eduCase, cc, child);

		// Null, zero and exactly one pass through unchanged; compareTo is used so that 1.00 also
		// counts as one.
		if (eduAmt == null || eduAmt.signum() == 0 || eduAmt.compareTo(BigDecimal.ONE) == 0) {
			return eduAmt;
		}
		
		
		ChildDeductionCalculator cdc = resolveWith(ModuleType.CH, ChildDeductionCalculator.class);

		BigDecimal childAmt = cdc.calculateChildAmount(cc, child);
		// Any other education amount becomes ONE only when the child amount is non-null and
		// non-zero; otherwise null means no extra deduction.
		if (childAmt == null || childAmt.signum() == 0) {
			// So in this case we can stop here.
			return null;
		}

		return ONE;
	}
	
	@Override
	protected BigDecimal calculateWithK(Set<EducationCase> types, CalcCase cc, RetentionContext ctx, ChildInfo child) {
		BigDecimal result = null;
		
		// STANDARD takes precedence over PRE_SCHOLAR: when both are requested, only the rate at
		// index 0 is applied and the method returns at once.
		if (types.contains(EducationCase.STANDARD)) {
			BigDecimal amt = BigDecimal.valueOf(getRule().getRateAt(0));
			BigDecimal eduAmt = calculateOne(EducationCase.STANDARD, cc, child);
			result = DecimalOps.multiply(amt, eduAmt);
			return result;
		}
		
		if (types.contains(EducationCase.PRE_SCHOLAR)) {
			// The rule's fixed amount applies only within 5 years per isWithinYears; otherwise, or
			// when neither case is requested, the result stays null.
			if (isWithinYears(cc, child, 5)) {
				BigDecimal amt = getRule().getAmount();
				result = DecimalOps.multiply(amt, calculateOne(EducationCase.STANDARD, cc, child));
			}
		}

		return result;
	}


	@Override
	public CalcSettings getBaseRule() {
		return getRule();
	}
}
