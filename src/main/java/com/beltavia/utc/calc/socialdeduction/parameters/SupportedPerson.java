/*
 * Read-only view of one person the taxpayer supports: an index, an amount, own income and assets,
 * and two boxed Boolean flags that can return null. SupportedPersonField gives the string key of
 * each input field.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.Field;
import java.math.BigDecimal;

public interface SupportedPerson {
  /**
   * Shared constant with the value "supportedPerson", inherited by every implementation as a
   * static final field.
   */
  String SUPPORTED_PERSON_KEY = "supportedPerson";

  int getIndex();

  BigDecimal getAmount();

  BigDecimal getOwnIncome();

  BigDecimal getOwnAssets();

  Boolean getLivingFlag();

  Boolean getHalfDeductionFlag();

  enum SupportedPersonField implements Field {
    Amount("amount"),
    OwnIncome("ownIncome"),
    OwnAssets("ownAssets"),
    IsLivingInTaxablePersonHousehold("isLivingInTaxablePersonHousehold"),
    IsHalfDeductionForced("isHalfDeductionForced");

    private final String m_key;

    private SupportedPersonField( String key ) {
      m_key = key;
    }

    @Override
    public String getKey() {
      return m_key;
    }
  }
}
