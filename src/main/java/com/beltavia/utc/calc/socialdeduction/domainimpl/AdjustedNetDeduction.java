package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.core.RevenueInput.RetentionField;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DateContext;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;

import java.math.BigDecimal;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AdjustedNetDeduction computes the deduction from an amount that depends on
 * the child's birth date and is relevant for the adjusted net field.
 */
public class AdjustedNetDeduction extends StandardDeduction {

	private static final Logger logger = LoggerFactory.getLogger(AdjustedNetDeduction.class);

	/**
	 * Create an AdjustedNetDeduction
	 */
    public AdjustedNetDeduction(CalcEnvironment ctx, CalculationContext base) {
    	super(ctx, base);
    }

    public DateContext getRule() {
    	return ((DateContext) super.getBaseRule());
    }

	/**
	 * Multiplies the rule's amount for the child's birth date by the STANDARD factor from
	 * calculateOne. The requested types and the retention context are not used, so every request
	 * gets the standard-based amount.
	 */
	@Override
	protected BigDecimal calculateWithK(Set<EducationCase> types, CalcCase cc, RetentionContext ctx, ChildInfo child) {
		//In K we have to get our -base- amount.
		BigDecimal amountOne = calculateOne(EducationCase.STANDARD,  cc,  child);
		return DecimalOps.multiply(getRule().getAmountOn(child.getBirthDate()), amountOne);
	}

	/**
	 * Returns the education amount unchanged when it is null, zero or one. It is also
	 * returned unchanged when the child is in education, in joint custody, and neither living in
	 * the household nor in custody. Otherwise the result is ONE, or ZERO when the child amount is
	 * zero or null.
	 */
	@Override
	public BigDecimal calculateOne(EducationCase type, CalcCase cc, ChildInfo child) {
		EducationDeductionCalculator edc = resolveWith(ModuleType.CH, EducationDeductionCalculator.class);
		BigDecimal eduAmt = edc.calculateEducationAmount(type, cc, child);

		if (eduAmt == null || eduAmt.signum() == 0 || eduAmt.compareTo(ONE) == 0) {
			return eduAmt;
		}

		boolean notInEducation = !child.isInEducation();
		boolean fullyCared = child.isInJointCustody();
		boolean custodyMatches =  !(child.isLivingInHousehold() || child.isInCustody());

		if (!notInEducation && fullyCared && custodyMatches) {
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
	public boolean isRelevant(Field f) {
		// Only the AdjustedNet retention field is relevant. Every other retention field is
		// rejected here without asking the superclass.
		if (f instanceof RetentionField) {
			switch ((RetentionField) f) {
			case AdjustedNet:
				return true;
			default:
				return false;
			}
		}
		return super.isRelevant(f);
	}

	@Override
	public CalcSettings getBaseRule() {
		return getRule();
	}
}
