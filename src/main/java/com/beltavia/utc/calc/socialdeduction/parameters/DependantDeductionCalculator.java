package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The dependants deduction the factory registers (CH common set, CH_BL, VD): the person deduction
 * for dependants (PersonData, e.g. a person in care).
 */
public interface DependantDeductionCalculator extends PersonDeductionCalculator {
}
