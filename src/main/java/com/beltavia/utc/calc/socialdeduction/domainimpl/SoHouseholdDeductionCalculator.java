/*
 * Computes the household deduction for a case by counting children and supported persons, then
 * applying the couple, single-parent or single formula. STANDARD expands to the default family
 * types, and BASIC alone returns only the basic amount. Children are counted through the education
 * service, which skips those whose education outcome is Path_22 or Path_41. The count passed to
 * the formulas is the service's total over the remaining children.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.HouseholdDeductionCalculator.HouseholdType;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoHouseholdDeductionCalculator extends StandardHouseholdDeductionCalculator {

	private static final Logger logger = LoggerFactory.getLogger(SoHouseholdDeductionCalculator.class);
	
	public SoHouseholdDeductionCalculator(CalcEnvironment context, CalculationContext config) {
		super(context, config);
	}

	@Override
	public BigDecimal calculateHouseholdAmount(Set<HouseholdType> type, CalcCase baseCase, ChildInfo[] cis, SupportedPerson[] sps) {
		// STANDARD stands for the whole default family type set.
		if (type.contains(HouseholdType.STANDARD)) {
			// The requested set is replaced entirely, so other types passed alongside STANDARD are
			// dropped.
			type = defaultFamilyTypes;
		}
		BigDecimal result = null;

		// BASIC on its own yields only the basic amount, without counting anyone.
		if (type.size() == 1 && type.contains(HouseholdType.BASIC)) {
			// A set such as {BASIC, COUPLE} has size two and takes the counting path instead.
			result = calculateBasicAmount(baseCase);
		} else {
			// May be null when no education service is available.
			BigDecimal children = countChildren2(baseCase, cis);
			BigDecimal other = countSupportedPersons(baseCase, cis, sps);
			// Couples are checked first, so single-parent eligibility is tested only for
			// non-couple cases, using the child count.
			if (baseCase.isCouple()) {
				result = coupleDeduction(type, baseCase, children, other);
			} else if (isSingleParentEligible(baseCase, children)) {
				result = singleParentDeduction(type, baseCase, children, other);
			} else {
				result = singleDeduction(type, baseCase, children, other);
			}
		}
		return result;
	}

	/**
	 * Counts the children, leaving out those whose education outcome is Path_22 or Path_41.
	 */
	protected BigDecimal countChildren2(CalcCase baseCase, ChildInfo[] range) {
		EducationDeductionCalculator pds = getChildDeductionService();
		if (pds != null) {
			List<ChildInfo> subset = new ArrayList<>();
			for (ChildInfo ci : range) {
				// Outcomes other than Path_22 and Path_41, including unlisted ones, keep the
				// child.
				switch(pds.resolveEducationOutcome(baseCase, ci)) {
				case Path_22 :
				case Path_41 :
					break;

				default :
					subset.add(ci);
					break;
				}
			}
			
			// An empty subset is still passed on, so the service decides the total for no
			// children.
			return pds.calculateEducationTotal(baseCase, subset.toArray(new ChildInfo[0]));
		} else {
			// Logs an error and returns null instead of throwing, so null is passed on as the
			// child count.
			logger.error("Cannot count children without IUtcChildDeductionService.");
			return null;
		}
	}
}
