/*
 * Declares how a calculation obtains BigDecimal insurance factors for a case, for a child or a
 * supported person.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

import java.math.BigDecimal;

public interface IInsuranceFactorFactory {

    public abstract BigDecimal getChildFactor(CalcCase p, ChildInfo child);

    /**
     * Java picks the overload from the argument's static type: a ChildInfo reaches this version
     * and a SupportedPerson reaches the next one.
     */
    public abstract BigDecimal getSupportedPersonFactor(CalcCase p, ChildInfo child);

    public abstract BigDecimal getSupportedPersonFactor(CalcCase p, SupportedPerson supportedPerson);

}
