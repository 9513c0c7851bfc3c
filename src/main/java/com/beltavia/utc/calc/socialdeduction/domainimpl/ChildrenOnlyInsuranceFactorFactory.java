package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionSettings;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;

/**
 * Factory for insurance factors of children only.
 * 
 * @param <T>
 *            The config parameter class to use.
 * 
 */
public class ChildrenOnlyInsuranceFactorFactory<T extends SocialDeductionSettings> extends DefaultInsuranceFactorFactory<T> {

    /**
     * Creates a new instance.
     * 
     * @param taxRegistry
     *            The tax registry to use.
     * @param config
     *            The settings and parameters to use.
     */
    public ChildrenOnlyInsuranceFactorFactory(CalcEnvironment taxRegistry, T config) {
	// Only children get an insurance factor here. The inherited ChildInfo overload of
	// getSupportedPersonFactor is not overridden and still applies.
	super(taxRegistry, config);
    }

    /**
     * No one else is supported.
     */
    @Override
    public BigDecimal getSupportedPersonFactor(CalcCase calcCase, SupportedPerson child) {
	// Always null for supported persons, whatever their amount.
	return null;
    }

}
