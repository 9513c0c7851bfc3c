/*
 * Uses the shared calculation context as it is and declares no getters of its own.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

public interface PlainContext extends CalculationContext {
  /**
   * KEINE Parameter
   */
}
