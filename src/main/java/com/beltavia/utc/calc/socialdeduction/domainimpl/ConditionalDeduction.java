package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.TripleContext;

import java.math.BigDecimal;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ConditionalDeduction picks its factor depending on whether residence and
 * catering are external, and grants nothing when higher support is denied.
 */
public class ConditionalDeduction extends StandardDeduction {

	final static Logger logger = LoggerFactory.getLogger(ConditionalDeduction.class);

	/**
	 * Create a ConditionalDeduction
	 */
    public ConditionalDeduction(CalcEnvironment ctx, CalculationContext base) {
    	super(ctx, base);
    }

    /**
     * Return our rule
     */
    public TripleContext getRule() {
    	return ((TripleContext) super.getBaseRule());
    }

	/**
	 * Factor B applies when residence and catering are external, and factor A otherwise. Either
	 * factor multiplies the STANDARD amount, whatever types were requested.
	 */
	@Override
	protected BigDecimal calculateWithK(Set<EducationCase> types, CalcCase cc, RetentionContext ctx, ChildInfo child) {
		BigDecimal result = null;
		BigDecimal amt;

		result = null;
		if (child.isResidenceCateringExternal()) {
			amt = DecimalOps.add(result, DecimalOps.multiply(BigDecimal.valueOf(getRule().getFactorB()), calculateOne(EducationCase.STANDARD, cc, child)));
		} else {
			amt = DecimalOps.add(result, DecimalOps.multiply(BigDecimal.valueOf(getRule().getFactorA()), calculateOne(EducationCase.STANDARD, cc, child)));
		}

		return amt;
	}

	@Override
	public BigDecimal calculateOne(EducationCase type, CalcCase cc, ChildInfo child) {
		EducationDeductionCalculator edc = resolveWith(ModuleType.CH, EducationDeductionCalculator.class);
		BigDecimal eduAmt = edc.calculateEducationAmount(type, cc, child);

		// Only an explicit false denies the amount. A null value continues like true. The
		// education amount has already been calculated before this check.
		Boolean higherSupport = child.hasHigherSupport();
		if (higherSupport != null && !higherSupport) {
			return BigDecimal.ZERO;
		}

		// Null, zero and one pass through. Any other amount becomes ONE, or ZERO when the child
		// amount is zero or null.
		if (eduAmt == null || eduAmt.signum() == 0 || eduAmt.compareTo(ONE) == 0) {
			return eduAmt;
		}

		// The educational amount is only granted in full if the child
		// deduction is non-zero.
		ChildDeductionCalculator cdc = resolveWith(ModuleType.CH, ChildDeductionCalculator.class);
		BigDecimal childAmt = cdc.calculateChildAmount(cc, child);
		if (DecimalOps.compare(childAmt, BigDecimal.ZERO) == 0) {
			return BigDecimal.ZERO;
		}
		return ONE;
	}
	@Override
	protected BigDecimal calculateExtra(CalcCase cc, ChildInfo child) {
		// No extra amount once the child is past the limit.
		if (!isBeforeLimit(cc, child)) return null;

		return calculateOne(EducationCase.STANDARD, cc,  child);
	}

	@Override
	public CalcSettings getBaseRule() {
		return getRule();
	}
}
