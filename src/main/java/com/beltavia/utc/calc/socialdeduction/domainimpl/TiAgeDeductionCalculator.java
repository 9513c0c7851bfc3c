/*
 * Computes a residence deduction for each child and sums it over the children passed in. For each
 * child, calcEligibility first decides on null, ZERO or ONE. It checks residence or care, then the
 * years limit from level amount B, then the CH education and child deduction services. When the
 * eligibility is not null, calcItem picks a level amount from LevelContext and adjusts it. The
 * product of eligibility and amount is added to a running total, which is adjusted once more when
 * roundsTotal() is true. accepts states which input fields this calculation reads.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.math.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.GlobalsInput.CalculationInputField;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo.ChildField;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.LevelContext;

import java.math.BigDecimal;
import java.util.Set;

/**
 * Residence deduction: a level amount chosen by care, residence type and income, multiplied by an
 * eligibility of null, ZERO or ONE.
 */
public class TiAgeDeductionCalculator extends BaseDeductionCalculator<LevelContext> implements EducationCalculator {

    public TiAgeDeductionCalculator(final CalcEnvironment context, final LevelContext params) {
        super(context, params);
    }

    /**
     * Casts the model given to the constructor, so that model must be a LevelContext. It reads
     * super.getModel() because getModel below calls this method.
     */
    public LevelContext getParams() {
        return (LevelContext) super.getModel();
    }

    @Override
    public BigDecimal calculateEducationCases(final Set<EducationCase> cases, final CalcCase calcCase,
                                              final ChildInfo... children) {
        // Starts at null, so with no children the loop never runs and only null reaches the
        // optional final adjustment.
        BigDecimal result = null;
        for (final ChildInfo child : children) {
            result = DecimalOps.add(result, this.calcItem(calcCase, child));
        }
        return this.roundsTotal() ? this.adjustAmount(calcCase, result) : result;
    }

    private BigDecimal calcItem(final CalcCase calcCase, final ChildInfo child) {
        BigDecimal deductionAmount = null;
        // Eligibility is computed before any level lookup. ZERO and ONE both go on to select and
        // adjust an amount; only null skips that step.
        final BigDecimal eligibility = this.calcEligibility(calcCase, child);
        if (eligibility != null) {
            // Actual care by the taxable person overrides the residence type and uses the same
            // levels as OTHER: 5 without income, 4 with income.
            if (child.hasActualCareFromTaxablePerson()) {
                if (child.taxablePersonHasNoIncome()) {
                    // Levels 4 and 5 are shared with the OTHER residence type below, so changing
                    // them affects both paths.
                    deductionAmount = this.getParams().getLevelAmount(5);
                } else {
                    deductionAmount = this.getParams().getLevelAmount(4);
                }
            } else {
                // Reached only without care. calcEligibility returned non-null, so the residence
                // type is set and the switch cannot meet null.
                switch (child.getResidenceType()) {
                case COMMUNE:
                    // Level 1 does not depend on income.
                    deductionAmount = this.getParams().getLevelAmount(1);
                    break;
                case CANTON:
                    if (child.taxablePersonHasNoIncome()) {
                        deductionAmount = this.getParams().getLevelAmount(3);
                    } else {
                        deductionAmount = this.getParams().getLevelAmount(2);
                    }
                    break;
                case OTHER:
                    if (child.taxablePersonHasNoIncome()) {
                        deductionAmount = this.getParams().getLevelAmount(5);
                    } else {
                        deductionAmount = this.getParams().getLevelAmount(4);
                    }
                    break;
                // Any other type leaves the amount null.
                default:
                    break;
                }
            }
            // Adjusted per item. The sum is adjusted again only if roundsTotal() is true.
            deductionAmount = this.adjustAmount(calcCase, deductionAmount);
        }
        // With null eligibility the level lookup is skipped and the amount stays null.
        return DecimalOps.multiply(eligibility, deductionAmount);
    }

    /**
     * The checks run in a fixed order: a missing residence type without care, then the years
     * limit, and only then the two CH services. Each early null stops the later lookups.
     */
    private BigDecimal calcEligibility(final CalcCase calcCase, final ChildInfo child) {
        if (child.getResidenceType() == null && !child.hasActualCareFromTaxablePerson()) {
            return null;
        }
        // Level amount B is read as whole days, so a fraction is dropped. Example: 30.7 becomes
        // 30, and 31 days then makes the child ineligible.
        if (this.yearsBetween(calcCase, child) > this.getParams().getLevelAmountB().intValue()) {
            return null;
        }
        final EducationDeductionCalculator calculator =
            this.getService(ModuleType.CH, EducationDeductionCalculator.class);
        // Always asks for the STANDARD education case, whatever cases the caller passed to
        // calculateEducationCases.
        final BigDecimal val = calculator.calculateEducationAmount(EducationCase.STANDARD, calcCase, child);
        // Only null, zero and one pass through unchanged.
        if (val == null || val.signum() == 0 || val.compareTo(BigDecimal.ONE) == 0) {
            return val;
        }
        // Reached only when the education amount is some other value, for example 0.5. The child
        // amount then decides between ONE and ZERO.
        final ChildDeductionCalculator calcDed = this.getService(ModuleType.CH, ChildDeductionCalculator.class);
        // Any child amount other than zero or null gives ONE.
        return DecimalOps.compare(calcDed.calculateChildAmount(calcCase, child), BigDecimal.ZERO) != 0 ? ONE : BigDecimal.ZERO;

    }

    /**
     * Returns directly from each case. The outcome is the four calculation inputs and all child
     * fields except own income and shared household.
     */
    public boolean accepts(final Field field) {
        if (field instanceof CalculationInputField) {
            switch ((CalculationInputField) field) {
            case ModuleType:
            case PeriodFrom:
            case PeriodTo:
            case TaxYear:
                return true;
            default:
                return false;
            }
        } else if (field instanceof ChildField) {
            switch ((ChildField) field) {
            case OwnIncome:
            case IsLivingInSharedHousehold:
                return false;
            default:
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected BigDecimal defaultAmount(final CalcCase calcCase, final ChildInfo child) {
        return null;
    }

    /**
     * Returns the same LevelContext as getParams, so callers of the base class see the model given
     * to the constructor.
     */
    @Override
    public CalcSettings getModel() {
        return this.getParams();
    }
}
