/*
 * Computes a supported person's amount as that person's amount divided by the case-indexed level
 * factor, plus the factor from the inherited isAboveLimit test. getSettings and getModel both
 * expose the LevelContext given to the constructor.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.beltavia.core.decimal.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.parameters.LevelContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SupportedPerson;

/**
 * Per-item amount for the level model passed to the constructor; that LevelContext is what
 * getSettings and getModel return.
 */
public class TiSupportedPersonCalculator extends StandardSupportedPersonCalculator {

	private static final Logger logger = LoggerFactory.getLogger(TiSupportedPersonCalculator.class);

	/**
	 * The settings must be a LevelContext, since getSettings casts the model back to that type.
	 */
	public TiSupportedPersonCalculator(CalcEnvironment context, LevelContext settings) {
		super(context, settings);
	}

	/**
	 * Reads super.getModel() on purpose, because the getModel override below calls this method and
	 * would otherwise recurse without end.
	 */
	public LevelContext getSettings() {
		return (LevelContext) super.getModel();
	}

	@Override
	public BigDecimal amountForItem(CalcCase calcCase, SupportedPerson supportedPerson) {
		// The person's amount is divided by the level factor indexed for the case, and the value
		// from isAboveLimit is added to the quotient.
		return DecimalOps.add(DecimalOps.divide(supportedPerson.getAmount(),
				indexedAmount(calcCase, getSettings().getLevelFactor())),

				isAboveLimit(calcCase, supportedPerson)

		);
	}

	@Override
	public CalcSettings getModel() {
		return getSettings();
	}

}
