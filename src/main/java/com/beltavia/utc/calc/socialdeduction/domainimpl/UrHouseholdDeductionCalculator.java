/*
 * Counts the children of a household by summing, through the child deduction service, the STANDARD
 * education amount of every child that passes the standard qualification test. The rest of the
 * household deduction is inherited from StandardHouseholdDeductionCalculator, which calls this
 * method and uses its result.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrHouseholdDeductionCalculator extends StandardHouseholdDeductionCalculator {
	private static final Logger logger = LoggerFactory.getLogger(UrHouseholdDeductionCalculator.class);

	public UrHouseholdDeductionCalculator(CalcEnvironment context, CalculationContext config) {
		super(context, config);
	}

	/**
	 * Sums the standard education amounts of all qualifying children.
	 */
	@Override
	protected BigDecimal countStandardChildren(CalcCase baseCase, ChildInfo[] range) {
		// The service is fetched once per call and also supplies the settings handed to the
		// qualification test for each child.
		EducationDeductionCalculator pds = getChildDeductionService();
		if (pds != null) {
			// Stays null, not zero, when no child qualifies, because add is only called for
			// qualifying children.
			BigDecimal total = null;
			for (ChildInfo child : range) {

				// The service settings must be a CalculationContext, otherwise this cast throws.
				if (BaseDeductionCalculator.qualifiesForStandard(baseCase, child, (CalculationContext) pds.getModel())) {
					// The service computes each qualifying child's STANDARD amount separately, so
					// the total is a sum of amounts and not a head count.
					total = DecimalOps.add(total,
							pds.calculateEducationAmount(EducationCase.STANDARD, baseCase, child));
				}
			}
			// The result is null when the range is empty or when no child qualifies.
			return total;
		} else {
			// Returns null instead of a total when the service is missing.
			logger.error("Cannot count children without IUtcChildDeductionService.");
			return null;
		}
	}
}
