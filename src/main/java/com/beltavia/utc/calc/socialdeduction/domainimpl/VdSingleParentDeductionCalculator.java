/*
 * Caps the parental deduction for a household. A threshold is built from the tariff model's Basic
 * amount, ChildIncrement times the children's STANDARD education amount, and an increment chosen
 * by household type. If the annualised deduction exceeds the threshold, it is replaced by the
 * threshold minus half the excess, converted back to the period. The education calculator is
 * looked up through the service registry on every call.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.tax.model.TariffModel;
import com.beltavia.tax.tables.social.limits.LimitTable;
import com.beltavia.utc.calc.core.AbstractCalculator;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.ServiceQuery;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.SingleParentDeductionCalculator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Set;

/**
 * Reduces the parental deduction by half of the amount by which its annual value exceeds a
 * threshold built from tariff model amounts.
 */
public class VdSingleParentDeductionCalculator extends AbstractCalculator<CalculationContext> implements SingleParentDeductionCalculator {

	/**
	 * The string constructor keeps the factor exactly 0.5.
	 */
	private static final BigDecimal HALF = new BigDecimal("0.5");

	public VdSingleParentDeductionCalculator(CalcEnvironment calcContext, CalculationContext context) {
		super(calcContext, context);
	}

	/**
	 * Only these case fields matter here, while every child field is accepted.
	 */
	public boolean supports(Field field) {
		// Only the listed case fields are accepted among case fields. Child fields all reach the
		// default branch and are accepted.
		if (field instanceof CalcCase.CalculationInputField) {
			switch ((CalcCase.CalculationInputField) field) {
			case ModuleType:
			case PeriodFrom:
			case PeriodTo:
			case TaxYear:
			case IsCouple:
			case IsSingleHousehold:
				return true;
			default:
				return false;
			}
		} else if (field instanceof ChildInfo.ChildField) {
			switch ((ChildInfo.ChildField) field) {
			default:
				return true;
			}
		}
		return false;

	}

	@Override
	public BigDecimal calculateParentalDeduction(Set<ParentalDeductionCalculator.FamilyType> familyTypes, CalcCase calcCase, ChildInfo[] children, BigDecimal parentalDeduction,
			BigDecimal alternateParentalDeductionAmount) {

		BigDecimal result = null;

		TariffModel model = getModel().getTariffModel();
		// Without a tariff model or a deduction input the result stays null.
		if (model != null && parentalDeduction != null) {
			BigDecimal educationAmount = null;
			// A missing calculator leaves educationAmount null. That null then enters the base
			// line and the single parent test.
			EducationDeductionCalculator ed = getEducationCalculator();
			if (ed != null) {
				educationAmount = ed.calculateEducationAmount(EducationDeductionCalculator.EducationCase.STANDARD, calcCase, children);
			}
			// basic amount plus child increment times education amount
			BigDecimal baseLine = DecimalOps.add(DecimalOps.multiply(educationAmount, model.getAmount(LimitTable.Entry.ChildIncrement)), model.getAmount(LimitTable.Entry.Basic));

			// For example, Basic 30000, ChildIncrement 5000 and an education amount of 2 give a
			// base line of 40000. A couple increment of 10000 then makes the threshold 50000.
			BigDecimal threshold = null;
			// Couples get the couple increment. The single parent increment applies only to a
			// single household with a positive education amount. Everyone else gets the single
			// increment.
			if (calcCase.isCouple()) {
				threshold = DecimalOps.add(baseLine, model.getAmount(LimitTable.Entry.CoupleIncrement));
			} else {
				if (calcCase.isSingleHousehold() && DecimalOps.compare(educationAmount, BigDecimal.ZERO) > 0) {
					threshold = DecimalOps.add(baseLine, model.getAmount(LimitTable.Entry.SingleParentIncrement));
				} else {
					threshold = DecimalOps.add(baseLine, model.getAmount(LimitTable.Entry.SingleIncrement));
				}
			}

			// The comparison is made on annual amounts. For example, with an annual value of 50000
			// and a threshold of 40000, half the excess is 5000 and the result is 35000, converted
			// back to the period.
			BigDecimal combinedNetTaxable = toAnnualAmount(calcCase, parentalDeduction);
			if (DecimalOps.compare(combinedNetTaxable, threshold) > 0) {
				BigDecimal diff = DecimalOps.subtract(combinedNetTaxable, threshold);
				// Half the excess is rounded HALF_UP to DecimalOps.DEFAULT_SCALE before it is
				// subtracted from the threshold.
				BigDecimal deduct = DecimalOps.round(DecimalOps.multiply(diff, HALF), RoundingMode.HALF_UP, DecimalOps.DEFAULT_SCALE);
				// Only this branch converts back with toPeriodAmount. The comparison itself used
				// the annualised input.
				deduct = toPeriodAmount(calcCase, DecimalOps.subtract(threshold, deduct));
				result = deduct;
			} else {
				// At or below the threshold the input is returned unchanged, with no period
				// conversion.
				result = parentalDeduction;
			}
			// Zero or negative results become null, so callers see no deduction.
			if (DecimalOps.compare(result, BigDecimal.ZERO) <= 0) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Looked up per module and variant; the caller tolerates a null calculator.
	 */
	protected EducationDeductionCalculator getEducationCalculator() {
		// The query is keyed by the tax year and the variant. A null service is passed back, and
		// calculateParentalDeduction then skips the education amount.
		return getServiceRegistry().find(new ServiceQuery(getTaxYear(), getVariant())).getService(EducationDeductionCalculator.class);
	}
}
