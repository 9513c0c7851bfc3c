/*
 * Implements the factor lookup with no factors: every method returns null whatever case or person
 * it gets, and the config is only stored and handed back through getConfig.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionConfig;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;

public class NullInsuranceFactorFactory<T extends DeductionConfig> implements IInsuranceFactorFactory {
    /**
     * Set once in the constructor and never read by the factor methods.
     */
    private final T config;

    public NullInsuranceFactorFactory(T c) {
        config = c;
    }

    public T getConfig() {
        return config;
    }


    @Override
    public BigDecimal getChildFactor(CalcCase p, ChildInfo child) {
        // Callers get null rather than zero, so any arithmetic on the result has to check for null
        // first.
        return null;
    }

    @Override
    public BigDecimal getSupportedPersonFactor(CalcCase p, ChildInfo child) {
        return null;
    }

    @Override
	public BigDecimal getSupportedPersonFactor(CalcCase p, SupportedPerson supportedPerson) {
        return null;
    }
}
