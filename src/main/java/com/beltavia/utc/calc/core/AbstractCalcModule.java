/*
 * Base for calculation modules that keeps the registry and model given at construction and reads
 * module type and tax year from that model. Dispose drops both references, so the model-based
 * getters work only before dispose.
 */
package com.beltavia.utc.calc.core;

public abstract class AbstractCalcModule<T extends TaxModel> implements CalcModule<T> {
	
	private TaxCalcRegistry context;
	private T model;
	
    public AbstractCalcModule(TaxCalcRegistry context, T model) {
        this.context = context;
        this.model = model;
    }

    public final TaxCalcRegistry getContext() {
        return context;
    }
	
	@Override
	public void initialize() {
	}
	
	@Override
	public void dispose() {
		this.context = null;
		this.model = null;
	}

    @Override
    public T getModel() {
        return model;
    }

	public final ModuleType getModuleType() {
		return getModel().getModuleType();
	}

	public final int getTaxYear() {
		return getModel().getTaxYear();
	}
	
	/**
	 * Treats a missing number as zero, so optional inputs add up without null checks.
	 */
	protected final static double numberValue(Number d) {
		return (d != null)? d.doubleValue(): 0;
	}

}
