package com.beltavia.utc.calc.core;

import java.math.BigDecimal;
import java.util.Date;

public interface GlobalsInput {
    
    String GLOBALS_KEY = "globals";

    /**
     * Each key carries the Java type expected for its value, read through getDataType. There is no
     * fromKey lookup.
     */
    enum CalculationInputField implements KeyedValue {
        ModuleType("moduleType", ModuleType.class),
        TaxYear("taxYear", Integer.class),
        PeriodFrom("periodFrom", Date.class),
        PeriodTo("periodTo", Date.class),
        IsCouple("isCouple", Boolean.class),
        IsSingleHousehold("isSingleHousehold", Boolean.class),
        HasPaidPillar2or3a("hasPaidPillar2or3a", Boolean.class),
        AmountPillar2or3a("amountPillar2or3a", BigDecimal.class);

        private final String m_key;
        private final Class<?> m_dataType;

        private CalculationInputField(final String key, final Class<?> dataType) {
            m_key = key;
            m_dataType = dataType;
        }

        @Override
        public String getKey() {
            return m_key;
        }
        
        public Class<?> getDataType() {
            return m_dataType;
        }
    }

    /**
     * Getter for the moduleTypeKey.
     * 
     * @return Return the moduleTypeKey.
     */
    String getModuleTypeKey();

    /**
     * Getter for the taxYear.
     * 
     * @return Return the taxYear.
     */
    int getTaxYear();

    /**
     * Getter for the periodFrom.
     * 
     * @return Return the periodFrom.
     */
    Date getPeriodFrom();

    /**
     * Getter for the periodTo.
     * 
     * @return Return the periodTo.
     */
    Date getPeriodTo();

    /**
     * Getter for the isCouple.
     * 
     * @return Return the isCouple.
     */
    boolean isCouple();

	boolean isSingleHousehold();
	
    /**
     * Held as BigDecimal, matching the type declared for CalculationInputField.AmountPillar2or3a.
     */
    BigDecimal getAmountPillar2or3a();
    
    boolean hasPaidPillar2or3a();
}
