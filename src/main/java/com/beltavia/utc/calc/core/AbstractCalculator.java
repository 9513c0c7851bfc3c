/*
 * Base class for the social-deduction calculators, built on AbstractCalculation: it hands the
 * registry and the typed settings to the superclass, then exposes both under many alias getters
 * that return the same objects. The lifecycle is fixed by two template methods: initialize runs
 * reset, and dispose runs onDetach and then the superclass's dispose. The amount helpers fall into
 * three groups, each forwarding to one routine. These are rounding through roundAmount, scaling an
 * annual value to the case's period through the inherited proratedByDays, and raising a period
 * value to a year through the inherited prorate.
 */
package com.beltavia.utc.calc.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.beltavia.core.math.DecimalOps;

/**
 * The base of the social-deduction calculators: an AbstractCalculation on their settings
 * (C, a CalcSettings), under the names the calculators call. The registry comes in as the
 * CalcEnvironment the factory hands on; getContext() stays the registry, the settings are
 * getModel() and its other names below.
 */
public abstract class AbstractCalculator<C extends CalcSettings> extends AbstractCalculation<CalcSettings> {

	public AbstractCalculator(CalcEnvironment environment, C model) {
		// The environment must be a TaxCalcRegistry; any other CalcEnvironment fails this cast
		// with a ClassCastException at construction.
		super((TaxCalcRegistry) environment, model);
	}

	@SuppressWarnings("unchecked")
	@Override
	public C getModel() {
		// The unchecked cast holds as long as the model the superclass stores is the C this
		// constructor passed in.
		return (C) super.getModel();
	}

	// ----------------------------------------------------------------------------------
	// The settings under the names the calculators read them
	// ----------------------------------------------------------------------------------

	public C getState() {
		// This and every alias getter below return this same object, so overriding getModel
		// changes them all.
		return getModel();
	}

	public C getSettings() {
		return getModel();
	}

	public C getRuleSettings() {
		return getModel();
	}

	public C getDeductionConfig() {
		return getModel();
	}

	public C getRuleData() {
		return getModel();
	}

	public C getRuleSet() {
		return getModel();
	}

	public C getRuleBase() {
		return getModel();
	}

	public C getBaseRule() {
		return getModel();
	}

	public C getDefinition() {
		return getModel();
	}

	public C getCalcContext() {
		return getModel();
	}

	public C getParameters() {
		return getModel();
	}

	// ----------------------------------------------------------------------------------
	// Set-up and tear-down: the calculators override reset() and onDetach()
	// ----------------------------------------------------------------------------------

	@Override
	public void initialize() {
		// Subclasses put their set-up in reset, which runs again on every initialize call.
		reset();
	}

	public void reset() {
	}

	@Override
	public void dispose() {
		// A subclass's tear-down in onDetach always runs before the superclass's dispose, never
		// after it.
		onDetach();
		super.dispose();
	}

	public void onDetach() {
	}

	// ----------------------------------------------------------------------------------
	// The registry, for lookups in other scopes, and this calculator's own scope
	// ----------------------------------------------------------------------------------

	public TaxCalcRegistry getServices() {
		// All four registry aliases return getContext(), which is the TaxCalcRegistry cast in the
		// constructor.
		return getContext();
	}

	public TaxCalcRegistry getServiceRegistry() {
		return getContext();
	}

	public TaxCalcRegistry getRegistry() {
		return getContext();
	}

	public TaxCalcRegistry getTaxRegistry() {
		return getContext();
	}

	/**
	 * The module type of this calculator's scope, under the names that fill the role of a
	 * ServiceQuery.
	 */
	public ModuleType getRole() {
		// These three aliases return the inherited getModuleType unchanged.
		return getModuleType();
	}

	public ModuleType getQualifier() {
		return getModuleType();
	}

	public ModuleType getVariant() {
		return getModuleType();
	}

	/**
	 * Field filter: whether an input field changes this calculator's results. None by default.
	 */
	public boolean isApplicable(Field field) {
		// Because the default is false, a calculator that does not override this reacts to no
		// input field.
		return false;
	}

	// ----------------------------------------------------------------------------------
	// Amounts for a case
	// ----------------------------------------------------------------------------------

	/**
	 * Rounds an amount to whole units, half up (the rounding the calculators switch on and off
	 * with roundsTotal()); null stays null. Nothing in the social deductions names another unit or mode.
	 */
	public BigDecimal roundAmount(GlobalsInput input, BigDecimal value) {
		// The input is ignored, so every case rounds the same way; for example, 12.5 becomes 13
		// and 12.49 becomes 12.
		return DecimalOps.round(value, RoundingMode.HALF_UP, null);
	}

	public BigDecimal roundResult(GlobalsInput input, BigDecimal value) {
		// These five aliases add nothing to roundAmount, so overriding roundAmount changes all of
		// them.
		return roundAmount(input, value);
	}

	public BigDecimal applyRounding(GlobalsInput input, BigDecimal value) {
		return roundAmount(input, value);
	}

	public BigDecimal adjustAmount(GlobalsInput input, BigDecimal value) {
		return roundAmount(input, value);
	}

	public BigDecimal adjustForBase(GlobalsInput input, BigDecimal value) {
		return roundAmount(input, value);
	}

	public BigDecimal finishResult(GlobalsInput input, BigDecimal value) {
		return roundAmount(input, value);
	}

	/**
	 * An annual amount (a rate, cap or floor of the settings) scaled down to the case's period:
	 * proratedByDays.
	 */
	public BigDecimal toPeriodAmount(GlobalsInput input, BigDecimal value) {
		// All six aliases pass the same input and value to proratedByDays, so one override of that
		// method covers them.
		return proratedByDays(input, value);
	}

	public BigDecimal scaleToPeriod(GlobalsInput input, BigDecimal value) {
		return proratedByDays(input, value);
	}

	public BigDecimal adjustForCase(GlobalsInput input, BigDecimal value) {
		return proratedByDays(input, value);
	}

	public BigDecimal adjustToCase(GlobalsInput input, BigDecimal value) {
		return proratedByDays(input, value);
	}

	public BigDecimal indexedAmount(GlobalsInput input, BigDecimal value) {
		return proratedByDays(input, value);
	}

	public BigDecimal adjustRate(GlobalsInput input, BigDecimal value) {
		return proratedByDays(input, value);
	}

	/**
	 * A period amount (the case's income) raised to the whole year: prorate.
	 */
	public BigDecimal toAnnualAmount(GlobalsInput input, BigDecimal value) {
		// Both aliases pass the input and value to prorate unchanged.
		return prorate(input, value);
	}

	public BigDecimal scaleAmount(GlobalsInput input, BigDecimal value) {
		return prorate(input, value);
	}

}
