/*
 * Turns the CH education amount for a child into the ONE marker when both the CH education amount
 * and the CH child amount are non-zero. For the TAX_REDUCTION case, calculateWithK multiplies the
 * result of calculateOne by the first rate of the rule context. Both calculators are resolved
 * under ModuleType.CH on every call.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.RuleContext;

import java.math.BigDecimal;
import java.util.Set;

/**
 * 
 * Sub rule implementing income tax reductions.
 *
 */
public class VdEducationDeductionCalculator extends StandardDeduction {

	public VdEducationDeductionCalculator(CalcEnvironment root, RuleContext parent) {
		super(root, parent);
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public BigDecimal calculateOne(EducationCase educationCase, CalcCase calcCase, ChildInfo child) {
		BigDecimal amount = resolveWith(ModuleType.CH, EducationDeductionCalculator.class).calculateEducationAmount(educationCase, calcCase, child);
		// A null or zero amount, or one equal to BigDecimal.ONE, is returned as it is. Any other
		// amount becomes ONE only if the child amount is non-zero, and null otherwise. For
		// example, 3000 with a child amount of 200 gives ONE, while 3000 with a child amount of 0
		// gives null.
		if (amount != null && amount.signum() != 0 && amount.compareTo(BigDecimal.ONE) != 0) {
			BigDecimal childAmount = resolveWith(ModuleType.CH, ChildDeductionCalculator.class).calculateChildAmount(calcCase, child);
			return childAmount != null && childAmount.signum() != 0 ? ONE : null;
		}
		return amount;
	}

	@Override
	protected BigDecimal calculateWithK(Set<EducationCase> cases, CalcCase calcCase, RetentionContext retention, ChildInfo child) {
		BigDecimal result = null;
		// Only the TAX_REDUCTION case contributes; any other case set yields null.
		if (cases.contains(EducationDeductionCalculator.EducationCase.TAX_REDUCTION)) {
			BigDecimal amount = calculateOne(EducationDeductionCalculator.EducationCase.TAX_REDUCTION, calcCase, child);
			if (amount != null && amount.signum() != 0) {
				// Assumes the definition is a RuleContext. Rate 0.2 on the ONE marker gives 0.2.
				double rate = ((RuleContext) getDefinition()).getRateAt(0);
				// BigDecimal.valueOf goes through the double's canonical string, so a rate of 0.2
				// becomes exactly 0.2 and not its binary expansion.
				BigDecimal factor = BigDecimal.valueOf(rate);
				// result is still null at this point, so the sum is simply the product.
				result = DecimalOps.add(result, DecimalOps.multiply(factor,
						amount));
			}
		}
		return result;
	}

}
