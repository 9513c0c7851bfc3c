package com.beltavia.utc.calc.rules;

import com.beltavia.utc.calc.core.CalcModule;
import com.beltavia.utc.calc.core.Calculator;
import com.beltavia.utc.calc.core.TaxField;
import com.beltavia.utc.calc.core.TaxModel;

import java.math.BigDecimal;

/**
 * Each compute method takes TaxOption varargs, so a call with no options reaches the
 * implementation as an empty array. A caller can still pass null explicitly, though.
 */
public interface TaxCalculator extends Calculator, CalcModule<TaxModel> {
    /**
     * Computes the tax for the calculator and the given key.
     *
     * @param context
     *            The current context
     * @param key
     *            The type of tax distribution
     * @param taxOptions
     *            Security-specific tax options
     * @return The tax amount
     */
    BigDecimal computeTaxForKey(final TaxField context, final String key, final TaxOption... taxOptions);

    /**
     * Computes the tax for the base and the given key.
     *
     * @param context
     *            The current context
     * @param taxOptions
     *            Security-specific tax options
     * @return The tax amount
     */
    BigDecimal computeTaxWithOptions(final TaxField context, final TaxOption... taxOptions);

    /**
     * Computes the tax on the given amount and type.
     *
     * @param context
     *            The current context
     * @param revenue
     *            The base revenue
     * @param key
     *            The type of tax distribution
     * @return The tax amount
     */
    BigDecimal computeTaxForAmountKey(final TaxField context,
                                      final BigDecimal revenue, final String key);

    /**
     * This method is used to identify if this calculator is for a taxable or a non-taxable asset.
     *
     * @return True for all taxable assets.
     */
    boolean isTaxable();

    /**
     * @param context
     *            the context
     * @param taxOptions
     *            optional tax options
     * @return the base
     */
    BigDecimal computeBaseWithOptions(final TaxField context,
                                      final TaxOption... taxOptions);


    /**
     * @param context
     *            the context
     * @param taxOptions
     *            optional tax options
     * @return the value
     */
    BigDecimal computeValueWithOptions(final TaxField context,
                                       final TaxOption... taxOptions);

    /**
     * @param context
     *            the context
     * @param taxOptions
     *            optional tax options
     * @return the result
     */
    BigDecimal computeResultWithOptions(final TaxField context,
                                        final TaxOption... taxOptions);

    /**
     * Calculates the revenue for the given tax.
     *
     * @param context
     *            The context
     * @param tax
     *            The base tax
     *
     * @return The revenue
     */
    BigDecimal computeTax(final TaxField context, final BigDecimal tax);

    /**
     * Attempts to invert the tax calculation so that it returns the base revenue
     * for a given tax and kind.
     *
     * @param context
     *            The context
     * @param workValue
     *            The tax rate or fee
     * @return The base value
     */
    BigDecimal computeBase(final TaxField context, final BigDecimal workValue);

    /**
     * Calculates the taxable value associated with the base value.
     *
     * @param context
     *            The context
     * @param revenue
     *            The base revenue, or the rate for advance treatments
     *
     * @return The tax amount
     */
    BigDecimal computeTaxOnAmount(final TaxField context, final BigDecimal revenue);

    /**
     * Calculates the taxable value associated with the base value.
     *
     * @param context
     *            The context
     * @param revenue
     *            The base revenue, or the rate for advance treatments
     *
     * @return The tax amount
     */
    BigDecimal computeValue(final TaxField context, final BigDecimal revenue);

    /**
     * Returns the lump-sum fee that is due for the given base revenue.
     *
     * @param context
     *            The context for the tax calculation
     * @param revenue
     *            The base revenue
     * @return The fee
     */
    BigDecimal computeFee(final TaxField context, final BigDecimal revenue);

}
