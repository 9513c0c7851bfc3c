package com.beltavia.utc.calc.socialdeduction.parameters;

/**
 * The name the nine age deductions (AI AR BE JU OW SG TI UR VS) implement; the factory registers
 * them as AgeDeductionCalculator.
 */
public interface EducationCalculator extends AgeDeductionCalculator {
  static enum EducationMode {
    STANDARD
  }
}
