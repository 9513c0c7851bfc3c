/*
 * Supplies six schedule values for one tax data set, federal or cantonal, where null means that
 * the value does not apply. Values A to D are chosen per canton from fixed constants, while E and
 * F come from the tax data's rate lookup. BaseCalculator builds one instance per calculator and
 * returns it as its six-value provider.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.provider.CantonTaxData;
import com.beltavia.utc.calc.socialdeduction.parameters.SixValueProvider;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ScheduleRates implements SixValueProvider {
  private static final Logger LOGGER = LoggerFactory.getLogger(ScheduleRates.class);
  private final CantonTaxData taxData;

  public ScheduleRates(CantonTaxData taxData) {
    this.taxData = taxData;
  }

  /**
   * Constants shared by all instances: A picks among the rates, while B returns HIGH_CAP and D
   * returns LOW_CAP, both for TG only.
   */
  private final static BigDecimal LOW_RATE = new BigDecimal("0.05");
  private final static BigDecimal MID_RATE = new BigDecimal("0.10");
  private final static BigDecimal HIGH_RATE = new BigDecimal("0.20");

  private final static BigDecimal LOW_CAP = new BigDecimal("200");
  private final static BigDecimal MID_CAP = new BigDecimal("500");
  private final static BigDecimal HIGH_CAP = new BigDecimal("8000");


  @Override
  public BigDecimal getValueA() {
    // Federal data gets HIGH_RATE. Among cantons, FL and BL get null, NE gets LOW_RATE, JU gets
    // MID_RATE and all others get HIGH_RATE.
    if (taxData.isFederal()) {
      return HIGH_RATE;
    }

    switch (taxData.getCanton()) {
      case FL:
        return null;
      case BL: // Baselland
        return null;
      case NE: // Neuenburg
        return LOW_RATE;
      case JU: // Jura
        return MID_RATE;
      default:
        return HIGH_RATE;
    }
  }

  @Override
  public BigDecimal getValueB() {
    // No federal check comes first here; the result is HIGH_CAP only when the data's canton equals
    // TG, and otherwise null.
    if (taxData.getCanton() == Canton.TG) {
      return HIGH_CAP;
    }
    return null;
  }

  @Override
  public BigDecimal getValueC() {
    if (taxData.isFederal()) {
      return DecimalOps.STANDARD_VALUE;
    }
    // Cantons not listed, such as GE or TG, get null.
    switch (taxData.getCanton()) {
      case NW: // Nidwalden
      case UR: // Uri
      case AI: // Appenzell Innerrhoden
      case SZ: // Schwyz
      case OW: // Obwalden
      case LU: // Luzern
      case ZH: // Zürich
      case AR: // Appenzell Ausserrhoden
      case ZG: // Zug
      case SO: // Solothurn
      case GL: // Glarus
      case SH: // Schaffhausen
      case BS: // Basel-Stadt
      case VD: // Waadt
      case BE: // Bern
      case SG: // St. Gallen
      case GR: // Graubünden
      case AG: // Aargau
      case TI: // Tessin
      case NE: // Neuenburg
      case FR: // Freiburg
        return DecimalOps.STANDARD_VALUE;
      default:
        return null;
    }
  }

  @Override
  public BigDecimal getValueD() {
    if (taxData.isFederal()) {
      return null;
    }
    switch (taxData.getCanton()) {
      case TG:// Thurgau
        return LOW_CAP;
      default:
        return null;
    }
  }

  /**
   * E uses the non-secondary rate and F the secondary one. A zero or negative rate becomes null.
   */
  @Override
  public BigDecimal getValueE() {
    double val = taxData.getRateFor(Boolean.FALSE);
    return val > 0 ? BigDecimal.valueOf(val) : null;
  }

  @Override
  public BigDecimal getValueF() {
    double val = taxData.getRateFor(Boolean.TRUE);
    return val > 0 ? BigDecimal.valueOf(val) : null;
  }

}
