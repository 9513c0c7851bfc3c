/*
 * Weights the national STANDARD education amount by a per-age value from IndexedContext.
 * calculateOne reduces the CH education result to a marker: ONE, null, zero or one itself.
 * calculateWithK then multiplies that marker by getValueAt(age). Both CH lookups go through
 * resolveWith, so this calculator needs the CH-scope EducationDeductionCalculator and
 * ChildDeductionCalculator to be resolvable.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.IndexedContext;

import java.math.BigDecimal;
import java.util.Set;

/**
 * A deduction rule that weights the standard education amount with an
 * age-dependent rate.
 */
public class AgEducationDeductionCalculator extends StandardDeduction {


	public AgEducationDeductionCalculator(CalcEnvironment root, IndexedContext parent) {
		super(root, parent);
	}
	
	@Override
	public void reset() {
		// Adds nothing to the inherited reset.
		super.reset();
	}
	
	

	public IndexedContext getParams() {
		// The cast throws ClassCastException when the definition handed to the constructor is not
		// an IndexedContext.
		return (IndexedContext) super.getDefinition();
	}

	@Override
	public BigDecimal calculateOne(EducationCase educationCase, CalcCase calcCase, ChildInfo child) {
		// Null passes through unchanged. Any other amount except zero and one
		// becomes the ONE marker if the child has a child amount, and null otherwise.
		BigDecimal amount = resolveWith(ModuleType.CH, EducationDeductionCalculator.class)
				.calculateEducationAmount(educationCase, calcCase, child);
		// Zero and exactly one are returned as they stand. For example, an education amount of
		// 3000 for a child with a child amount of 500 gives ONE.
		if (amount != null && amount.signum() != 0 && amount.compareTo(BigDecimal.ONE) != 0) {
			BigDecimal childAmount = resolveWith(ModuleType.CH, ChildDeductionCalculator.class)
					.calculateChildAmount(calcCase, child);
			return childAmount != null && childAmount.signum() != 0 ? ONE : null;
		}
		return amount;
	}

	/**
	 * The explicit cases and the retention are ignored; only the STANDARD amount is weighted.
	 * Example: a value of 0.5 at age 10 times ONE gives 0.5.
	 */
	@Override
	protected BigDecimal calculateWithK(Set<EducationCase> cases, CalcCase calcCase, RetentionContext retention, ChildInfo child) {
		int age = getAge(calcCase, child);
		// getValueAt returns a double, which BigDecimal.valueOf converts through its decimal
		// string form, so a value such as 0.1 enters as 0.1 rather than as its binary expansion.
		return DecimalOps.add(null, DecimalOps.multiply(BigDecimal.valueOf(getParams().getValueAt(age)),
				calculateOne(EducationDeductionCalculator.EducationCase.STANDARD, calcCase, child)));
	}

	@Override
	protected BigDecimal calculateExtra(CalcCase calcCase, ChildInfo child) {
		// Uses the same STANDARD marker as calculateWithK, but without the age weight.
		return calculateOne(EducationDeductionCalculator.EducationCase.STANDARD, calcCase, child);
	}

	@Override
	public CalcSettings getDefinition() {
		return getParams();
	}

}
