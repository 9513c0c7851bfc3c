/*
 * Chains boolean values with and, or and not, and applies each operator at once. Every call folds
 * its operand into the stored value, overwrites it and returns the same object. The nested and/or
 * classes only compute one result on the spot, so a chain reads strictly left to right with no
 * precedence.
 */
package com.beltavia.utc.calc.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FluentCondition implements Condition {

    private final static Logger log = LoggerFactory.getLogger(FluentCondition.class);

	static class AndCondition implements Condition {
		
		private final Condition left;
		private final Condition right;

		public AndCondition(final Condition left, final Condition right) {
			this.left  = left;
			this.right = right;	
		}

		@Override
		public boolean evaluate() {
			// Short-circuits: the right condition is not evaluated when the left one is false.
			return this.left.evaluate() && this.right.evaluate();
		}
		
	}

	static class OrCondition implements Condition {
		
		private final Condition left;
		private final Condition right;

		public OrCondition(final Condition left, final Condition right) {
			this.left  = left;
			this.right = right;	
		}

		@Override
		public boolean evaluate() {
			// Short-circuits: the right condition is skipped once the left one is true.
			return this.left.evaluate() || this.right.evaluate();
		}
		
	}
	
	
	private boolean value;
	
	public FluentCondition(final boolean value) {
		this.value = value;
	}

	/**
	 * Copies only the current value, so later changes to the source do not reach the copy.
	 */
	public FluentCondition(final FluentCondition condition) {
		this.value = condition.getValue();
	}	
	
	public FluentCondition and(boolean right) {
		this.value = new AndCondition(this, new FluentCondition(right)).evaluate();
		return this;
	}
	
	public FluentCondition and(FluentCondition right) {
		this.value = new AndCondition(this, right).evaluate();
		return this;
	}

	public FluentCondition or(boolean right) {
		this.value = new OrCondition(this, new FluentCondition(right)).evaluate();
		return this;
	}

	public FluentCondition or(FluentCondition right) {
		this.value = new OrCondition(this, right).evaluate();
		return this;
	}


	public FluentCondition not() {
		this.value = !value;
		return this;
	}

	
	@Override
	public boolean evaluate() {
		return this.value;
	}

	public boolean getValue() {
		return value;
	}

	public static void demo(String[] args) {
		FluentCondition f1 = 
				(new FluentCondition(true))
				.and(false);
		
		FluentCondition f2 = 
				(new FluentCondition(false))
				.and(false);

		// The and call changes f1 and returns it, so f3 is the same object as f1: true and false
		// gave false, and false and false keeps false, so false is printed.
		FluentCondition f3 = f1.and(f2.getValue());
		
		System.out.println( f3.getValue() );
	}

	
}
