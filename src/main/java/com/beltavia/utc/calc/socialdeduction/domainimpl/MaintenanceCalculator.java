/*
 * Sums a maintenance education amount over children: each child whose taxable person has no income
 * or who has paid education costs contributes a base factor times factorA from the PairContext
 * rule data, and the total is adjusted only when adjustment is enabled. The base factor reuses
 * education and child deduction amounts computed under the CH role, looked up through resolveWith.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.PairContext;

import java.math.BigDecimal;
import java.util.Set;

public class MaintenanceCalculator extends BaseDeductionCalculator<PairContext> implements EducationCalculator {

    public MaintenanceCalculator(CalcEnvironment context, PairContext rule) {
        super(context, rule);
    }
    
    public PairContext getRule() {
        // Calls super.getRuleData() directly because the getRuleData override below calls this
        // method, and going through that override would recurse without end.
        return (PairContext)super.getRuleData();
    }

    @Override
    public BigDecimal calculateEducationCases(Set<EducationCase> kinds, CalcCase instance,
                    ChildInfo... children) {
        BigDecimal total = null;
        for (ChildInfo child : children) {
            total = DecimalOps.add(total, calculateItem(instance, child));
        }
        // With no children, or none that qualify, total stays null.
        return isAdjustmentEnabled() ? adjustAmount(instance, total) : total;
    }
    
    private BigDecimal calculateItem(CalcCase instance, ChildInfo child) {
        if (child.taxablePersonHasNoIncome() || child.hasPaidEducationCosts()) {
            // A base of 1 with factorA 0.5 gives 0.5; a child failing both conditions adds null.
            return DecimalOps.multiply(calculateBase(instance, child), BigDecimal.valueOf(getRule().getFactorA()));
        }
        return null;
    }
    
    /**
     * Berücksichtigt eine ganze Zeiteinheit (KZE) bei K, wenn 
     * mind. eine Zeiteinheit Kinderabzug (KA) und 
     * mind. eine Zeiteinheit Ausbildungsbetrag Unterhalt (AU) gegeben sind
     */
    private BigDecimal calculateBase(CalcCase instance, ChildInfo child) {
        BigDecimal au = resolveWith(ModuleType.CH, EducationDeductionCalculator.class).
                        calculateEducationAmount(EducationCase.STANDARD, instance, child);
        // A null, zero or exactly-one education amount is used as it stands; compareTo makes 1.00
        // count as one.
        if (au == null || au.signum() == 0 || au.compareTo(BigDecimal.ONE) == 0) {
            return au;
        } else {
            BigDecimal ka = resolveWith(ModuleType.CH, ChildDeductionCalculator.class)
                            .calculateChildAmount(instance, child);
            // Any other amount, such as 0.5, becomes FULL_FACTOR when the child deduction amount
            // is nonzero, and zero otherwise.
            return DecimalOps.compare(ka, BigDecimal.ZERO) != 0 ? FULL_FACTOR : BigDecimal.ZERO;
        }
    }
    
    /**
     * Lists the inputs that can change this result: the role, period and tax year of the case, and
     * every child field except own income and shared-household status; any other kind of field is
     * irrelevant.
     */
    public boolean isRelevant(Field field) {
        if (field instanceof CalcCase.CalculationInputField) {
            switch ((CalcCase.CalculationInputField)field) {
            case ModuleType:
            case PeriodFrom:
            case PeriodTo:
            case TaxYear:
                return true;
            default:
                return false;
            }
        } else if (field instanceof ChildInfo.ChildField) {
            switch ((ChildInfo.ChildField)field) {
                case OwnIncome:
                case IsLivingInSharedHousehold:
                    return false;
                default:
                    return true;
            }
        }
        return false;
    }

    @Override
    protected BigDecimal calculateExtra(CalcCase instance, ChildInfo child) {
        // Contributes no extra part to the base class's calculation.
        return null;
    }

    @Override
    public CalcSettings getRuleData() {
        return this.getRule();
    }

}
