/*
 * Calculation context that works in levels: five named int constants from one to five, an amount
 * for a given int level, a level factor, two level amounts and convertLevel for BigDecimal
 * amounts.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import java.math.BigDecimal;

public interface LevelContext extends CalculationContext {
  public final static int LEVEL_ONE = 1;
  public final static int LEVEL_TWO = 2;
  public final static int LEVEL_THREE = 3;
  public final static int LEVEL_FOUR = 4;
  public final static int LEVEL_FIVE = 5;
  BigDecimal getLevelAmount( int level );
  BigDecimal getLevelFactor();
  BigDecimal convertLevel( BigDecimal amount );
  BigDecimal getLevelAmountA();
  BigDecimal getLevelAmountB();
}
