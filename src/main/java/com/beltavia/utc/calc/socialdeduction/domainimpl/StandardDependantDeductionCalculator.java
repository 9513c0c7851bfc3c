/*
 * Decides dependant-deduction eligibility from the person's name alone by overriding the
 * isEligible hook of PersonAllowanceBase, which receives the environment and context unchanged and
 * supplies everything else.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.core.util.StringOps;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.DependantDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.PersonData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validates that a person has at least a name.
 * 
 */
public class StandardDependantDeductionCalculator extends PersonAllowanceBase<CalculationContext> implements DependantDeductionCalculator {
	private static final Logger LOG = LoggerFactory.getLogger(StandardDependantDeductionCalculator.class);

	/**
	 * Adds no state of its own; both arguments go straight to PersonAllowanceBase.
	 */
	public StandardDependantDeductionCalculator(CalcEnvironment calcContext, CalculationContext context) {
		super(calcContext, context);
	}

	/**
	 * A person with an empty name is not eligible; no other personal data is checked.
	 */
	@Override
	protected boolean isEligible(PersonData personData) {
		// Any PersonData whose name passes StringOps.isEmpty is rejected, whatever else it holds.
		return !StringOps.isEmpty(personData.getName());
	}
	
}
