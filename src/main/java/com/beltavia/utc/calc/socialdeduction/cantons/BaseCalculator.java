/*
 * Supplies the deduction parameters for one tax year, read from the canton's tax data or, when the
 * canton is null, from the federal data. The constructor resolves that data set and the year
 * length once, and many getters then read from it on each call. The BigDecimal getters turn a zero
 * or negative amount into null, so callers treat null as not set. The inner provider classes are
 * non-static and read taxData and getCanton() of their enclosing calculator when called. Canton
 * subclasses pass their canton and module type and override single getters.
 */
package com.beltavia.utc.calc.socialdeduction.cantons;

import com.beltavia.utc.calc.util.BasicTools;
import com.beltavia.tax.model.TariffModel;
import com.beltavia.tax.model.data.Canton;
import com.beltavia.tax.data.types.TaxDataKey;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.tax.data.model.attribute.AttributeKey;
import com.beltavia.tax.data.model.attribute.LimitAttribute;
import com.beltavia.tax.provider.AttributedTaxData;
import com.beltavia.tax.provider.CantonTaxData;
import com.beltavia.tax.provider.YearTaxData;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionParameters;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionRule;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionRules;
import com.beltavia.utc.calc.socialdeduction.parameters.DeductionSettings;
import com.beltavia.utc.calc.socialdeduction.parameters.EightValueProvider;
import com.beltavia.utc.calc.socialdeduction.parameters.FlagValueProvider;
import com.beltavia.utc.calc.socialdeduction.parameters.RuleContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SingleHouseholdContext;
import com.beltavia.utc.calc.socialdeduction.parameters.SixValueProvider;
import com.beltavia.utc.calc.socialdeduction.parameters.SocialDeductionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.StandardTypeCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.StandardTypeCalculator.DeductionVariant;
import com.beltavia.utc.calc.socialdeduction.parameters.ThreeValueProvider;
import com.beltavia.utc.calc.socialdeduction.parameters.UTCCalculationContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ValueTriple;

import java.math.BigDecimal;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseCalculator implements SocialDeductionContext, UTCCalculationContext, DeductionSettings,
    DeductionContext, DeductionRules, RuleContext, DeductionRule, DeductionParameters, SingleHouseholdContext {
  private static final Logger LOGGER = LoggerFactory.getLogger(BaseCalculator.class);
  /**
   * Shared with ScheduleRates and the inner providers, and protected so that subclasses can read
   * it directly.
   */
  protected final CantonTaxData taxData;
  private final Canton canton;
  private final ModuleType category;
  private final int year;
  /**
   * Year length used by getDayCount; a configured zero or negative value is never kept here.
   */
  private final int daysInYear;

  /**
   * These providers are created before the constructor body assigns taxData. That does no harm,
   * because they read taxData only when their methods are called.
   */
  private final StandardTypeCalculator feeDeductions = new FeeDeductions();
  private final ThreeValueProvider rateDeductions = new RateDeductions();
  private final ValueTriple bonusDeductions = new BonusDeductions();
  /**
   * Assigned in the constructor because ScheduleRates takes the resolved tax data as an argument.
   */
  private final SixValueProvider bracketRates;
  private final FlagValueProvider taxRates = new TaxRates();
  private final EightValueProvider contributionRates = new ContributionRates();

  /**
   * Federal calculator: with no canton and module type CH, the constructor takes the federal data
   * branch.
   */
  public BaseCalculator(TaxData taxData, int year) {
    this(taxData, null, ModuleType.CH, year);
  }

  protected BaseCalculator(TaxData taxData, Canton canton, ModuleType category, int year) {
    this.canton = canton;
    this.category = category;
    this.year = year;
    // getYear() and getCanton() read the year and canton fields, so those fields must be assigned
    // before this point.
    YearTaxData tax = taxData.getTaxData(getYear());
    if (getCanton() != null) {
      this.taxData = tax.getCantonData(getCanton());
    } else {
      this.taxData = tax.getFederalData();
    }
    // The canton field is passed as it is, so for the federal calculator this lookup receives
    // null.
    int days = tax.getValue(canton, TaxDataKey.NP);
    // fall back to a 360-day year when no value is configured
    if (days <= 0) {
      days = BasicTools.DAYS_PER_YEAR;
    }
    this.daysInYear = days;
    // Must follow the taxData assignment; ScheduleRates keeps that same data set.
    this.bracketRates = new ScheduleRates(this.taxData);
  }

  @Override
  public int getYear() {
    return year;
  }

  @Override
  public int getDaysInYear() {
    return daysInYear;
  }


  @Override
  public int getDayCount(Date from, Date to) {
    // Passes the resolved year length, so the count depends on the configured value or its
    // fallback.
    return BasicTools.countTaxDaysWithYearLength(from, to, getDaysInYear());
  }

  @Override
  public ModuleType getCalcRole() {
    return category;
  }

  public Canton getCanton() {
    return canton;
  }

  @Override
  public int getPersonCount() {
    return taxData.getPersonCount();
  }

  @Override
  public int getChildCount() {
    // Fixed values, not read from the tax data; AargauCalculator overrides the adult count to 14.
    return 4;
  }

  @Override
  public int getAdultCount() {
    return 15;
  }

  @Override
  public int getYearIndex() {
    return taxData.getYearIndex();
  }

  @Override
  public double getRate() {
    return taxData.getRate();
  }

  @Override
  public double getRateAt(int index) {
    return taxData.getRateAt(index);
  }

  @Override
  public double getAmountAt(int index) {
    // Zero for every index here; AargauCalculator overrides it with amounts that depend on the
    // index.
    return 0.0;
  }

  @Override
  public double getSavingRate() {
    return taxData.getSavingRate();
  }

  @Override
  public double getAlimonyRate() {
    return taxData.getAlimonyRate();
  }

  @Override
  public double getRateFor(boolean secondary) {
    return taxData.getRateFor(secondary);
  }

  @Override
  public double getInsuranceRate() {
    // Delegates to getEducationRate, so a subclass that overrides the education rate changes this
    // value too.
    return getEducationRate();
  }

  @Override
  public double getReductionRate() {
    return taxData.getReductionRate();
  }

  @Override
  public double getEducationRate() {
    return taxData.getEducationRate();
  }


  @Override
  public double getCareRate() {
    // Fixed at 12,000 for every canton rather than read from the tax data.
    return 12_000d;
  }

  @Override
  public double getLimitRate() {
    return taxData.getLimitRate();
  }

  @Override
  public StandardTypeCalculator getDeductionVariant() {
    return feeDeductions;
  }

  @Override
  public ThreeValueProvider getThreeValues() {
    return rateDeductions;
  }

  @Override
  public ValueTriple getValueTriple() {
    return bonusDeductions;
  }

  @Override
  public EightValueProvider getEightValues() {
    return contributionRates;
  }

  @Override
  public BigDecimal getMaxAmount() {
    // A zero or negative amount yields null, as in the BigDecimal getters below. For example, 0.0
    // gives null and 2500.0 gives 2500.0.
    double val = taxData.getMaxAmount();
    return val > 0 ? BigDecimal.valueOf(val) : null;
  }

  @Override
  public BigDecimal getIncome() {
    double val = taxData.getIncome();
    return val > 0 ? BigDecimal.valueOf(val) : null;
  }

  @Override
  public BigDecimal getAssets() {
    // Gross minus income: a gross of 120000 and an income of 80000 give 40000, while income at or
    // above gross gives null. ValaisCalculator returns this value as its deduction base.
    double val = taxData.getGrossAmount() - taxData.getIncome();
    return val > 0 ? BigDecimal.valueOf(val) : null;
  }

  @Override
  public BigDecimal getDeductionBase() {
    // Null here; ValaisCalculator returns getAssets instead.
    return null;
  }

  /**
   * The deduction base BsDeduction, GeDeduction, GlDeduction and SoDeduction report: the assets
   * value, as ValaisCalculator gives it.
   */
  protected BigDecimal computeDeductionBase() {
    return getAssets();
  }

  @Override
  public BigDecimal getMinAmount() {
    double val = taxData.getMinAmount();
    return val > 0 ? BigDecimal.valueOf(val) : null;
  }

  @Override
  public BigDecimal getThreshold() {
    // Net of the minimum amount: a threshold total of 50000 with a minimum of 10000 gives 40000.
    // If the minimum reaches the total, the result is null.
    double val = taxData.getThresholdTotal() - taxData.getMinAmount();
    return val > 0 ? BigDecimal.valueOf(val) : null;
  }

  @Override
  public BigDecimal getSupportAmount() {
    // The same subtraction as in getThreshold, applied to the support total.
    double val = taxData.getSupportTotal() - taxData.getMinAmount();
    return val > 0 ? BigDecimal.valueOf(val) : null;
  }

  @Override
  public SixValueProvider getSixValues() {
    return bracketRates;
  }

  @Override
  public FlagValueProvider getFlagValues() {
    return taxRates;
  }

  @Override
  public BigDecimal getBaseAmount() {
    return getTaxStatus().getAmount(AttributeKey.FireServiceExempt);
  }

  @Override
  public AttributedTaxData getTaxStatus() {
    // Casts the shared tax data. If the data set is not an AttributedTaxData, this method and
    // every attribute getter built on it throw ClassCastException.
    return (AttributedTaxData) taxData;
  }

  @Override
  public LimitAttribute getTaxTable() {
    return getTaxStatus().getAttribute(AttributeKey.ModestIncome, LimitAttribute.class);
  }

  @Override
  public LimitAttribute getRateTable() {
    return getTaxStatus().getAttribute(AttributeKey.DefaultIncome, LimitAttribute.class);
  }

  @Override
  public LimitAttribute getSocialTable() {
    return getTaxStatus().getAttribute(AttributeKey.DefaultAsset, LimitAttribute.class);
  }

  @Override
  public TariffModel getTariffModel() {
    return getTaxStatus().getAttribute(AttributeKey.SocialLimits, TariffModel.class);
  }

  /**
   * Standard deduction amounts by variant. For VD some variants are fixed numbers, while other
   * cantons answer only the Standard variant, from the tax data. Any case that is not matched
   * falls through to null.
   */
  private class FeeDeductions implements StandardTypeCalculator {
    public FeeDeductions() {
    }

    @Override
    public BigDecimal calculateVariant(boolean children, boolean thirdTax, DeductionVariant deductionVariant) {
      // VD ignores thirdTax. With children, InsuranceFees is 6400 and SavingInterests 3200;
      // without children they are 3200 and 1600. The switch has no default, so every other variant
      // returns null.
      if (getCanton() == Canton.VD) {
        // WAADT
        switch (deductionVariant) {
          case InsuranceFees:
            return children ? BigDecimal.valueOf(6400) : BigDecimal.valueOf(3200);
          case SavingInterests:
            return children ? BigDecimal.valueOf(3200) : BigDecimal.valueOf(1600);
        }
      } else {
        if (deductionVariant == DeductionVariant.Standard) {
          // A four-way pick: children with thirdTax selects the children-third-tax amount,
          // children alone the children amount, thirdTax alone the third-tax amount, and neither
          // the basic amount. A result of zero or less gives null.
          double val = children ?
              (thirdTax ? taxData.getStandardAmountChildrenThirdTax() : taxData.getStandardAmountChildren())
              : (thirdTax ? taxData.getStandardAmountThirdTax() : taxData.getStandardAmountBasic());
          if (val > 0) {
            return BigDecimal.valueOf(val);
          }
        }
      }
      return null;
    }

    @Override
    public BigDecimal calculateVariantSimple(boolean children, DeductionVariant deductionVariant) {
      // VD, FR and JU return fixed amounts that ignore the children flag. For example, FR gives
      // 1140 for Standard and 4210 for StandardForAdultChildren.
      if (getCanton() == Canton.VD) {
        switch (deductionVariant) {
          case InsuranceFees:
            return BigDecimal.valueOf(1300);
          case SavingInterests:
            return BigDecimal.valueOf(300);
        }
      } else if (getCanton() == Canton.FR) {
        switch (deductionVariant) {
          case Standard:
            return BigDecimal.valueOf(1140);
          case StandardForAdultChildren:
            return BigDecimal.valueOf(4210);
        }
      } else if (getCanton() == Canton.JU) {
        switch (deductionVariant) {
          case Standard:
            return BigDecimal.valueOf(1020);
          case StandardForAdultChildren:
            return BigDecimal.valueOf(3200);
        }
      } else {
        if (deductionVariant == DeductionVariant.Standard) {
          // The children flag is passed as the secondary flag of getRateFor, which is the same
          // lookup that ScheduleRates uses for E and F.
          double val = taxData.getRateFor(children);
          if (val > 0) {
            return BigDecimal.valueOf(val);
          }
        }
      }
      return null;
    }

    @Override
    public BigDecimal calculateVariantBase(boolean thirdTax, DeductionVariant deductionVariant) {
      // thirdTax is not consulted here. VD answers InsuranceFees with 1300, and other cantons
      // answer Standard with the reduction rate when it is positive.
      if (getCanton() == Canton.VD) {
        // WAADT
        switch (deductionVariant) {
          case InsuranceFees:
            return BigDecimal.valueOf(1300);
        }
      } else {
        if (deductionVariant == DeductionVariant.Standard) {
          double val = taxData.getReductionRate();
          if (val > 0) {
            return BigDecimal.valueOf(val);
          }
        }
      }
      return null;
    }
  }

  /**
   * A is the configured percent as a fraction, B the amount and C the cap; each is null unless it
   * is positive.
   */
  private class RateDeductions implements ThreeValueProvider {
    public RateDeductions() {
    }

    @Override
    public BigDecimal getValueA() {
      double val = taxData.getRateDeductionPercent();
      // Converts percent to a fraction, so 7.5 becomes 0.075. The division runs in double before
      // BigDecimal.valueOf.
      return (val > 0) ? BigDecimal.valueOf(val / 100.00) : null;
    }

    @Override
    public BigDecimal getValueC() {
      double val = taxData.getRateDeductionCap();
      return (val > 0) ? BigDecimal.valueOf(val) : null;
    }

    @Override
    public BigDecimal getValueB() {
      double val = taxData.getRateDeductionAmount();
      return (val > 0) ? BigDecimal.valueOf(val) : null;
    }
  }

  /**
   * The letters map differently from RateDeductions: here A is the amount, B the cap and C the
   * percent as a fraction.
   */
  private class BonusDeductions implements ValueTriple {
    public BonusDeductions() {
    }

    @Override
    public BigDecimal getValueC() {
      double val = taxData.getBonusDeductionPercent();
      return (val > 0) ? BigDecimal.valueOf(val / 100.00d) : null;
    }

    @Override
    public BigDecimal getValueA() {
      double val = taxData.getBonusDeductionAmount();
      return (val > 0) ? BigDecimal.valueOf(val) : null;
    }

    @Override
    public BigDecimal getValueB() {
      double val = taxData.getBonusDeductionCap();
      return (val > 0) ? BigDecimal.valueOf(val) : null;
    }
  }

  /**
   * Federal data is checked first in both methods and gets the default rate and true.
   */
  private class TaxRates implements FlagValueProvider {
    private final BigDecimal defaultRate = new BigDecimal("0.05");
    private final BigDecimal szGlRate = new BigDecimal("0.03");
    private final BigDecimal sgVsRate = new BigDecimal("0.02");
    private final BigDecimal geRate = new BigDecimal("0.005");

    public TaxRates() {
    }

    @Override
    public BigDecimal getValue() {
      if (taxData.isFederal()) {
        return defaultRate;
      }

      // GE gets 0.005, SZ and GL get 0.03, SG and VS get 0.02, FL gets null, and every other
      // canton gets 0.05.
      switch (taxData.getCanton()) {
        case GE: // Genf
          return geRate;
        case SZ: // Schwyz
        case GL: // Glarus
          return szGlRate;
        case SG: // Sankt Gallen
        case VS: // Wallis
          return sgVsRate;
        case FL:
          return null;
        default:
          return defaultRate;
      }
    }

    @Override
    public boolean isFlag() {
      if (taxData.isFederal()) {
        return true;
      }
      // The listed cantons answer false; any canton not listed answers true.
      switch (taxData.getCanton()) {
        case SG: // Sankt Gallen
        case OW: // Obwalden
        case GR: // Graubünden
        case TI: // Tessin
        case NE: // Neuenburg
        case JU: // Jura
        case SO: // Solothurn
        case AR: // Appenzell Ausserrhoden

        case BE: // Bern
        case ZH: // Zürich
        case SZ: // Schwyz
        case LU: // Luzern
        case ZG: // Zug
        case VD: // Waadt
          return false;
        default:
          return true;
      }
    }
  }

  /**
   * Fixed contribution values, with a new BigDecimal for each call. D is set only for GE and E
   * only for VD; both are null for federal data and for other cantons.
   */
  private class ContributionRates implements EightValueProvider {
    public ContributionRates() {
    }

    @Override
    public BigDecimal getValueA() {
      return new BigDecimal("0.0435");
    }

    @Override
    public BigDecimal getValueB() {
      return new BigDecimal("0.007");
    }

    @Override
    public BigDecimal getValueC() {
      return new BigDecimal("0.00225");
    }

    @Override
    public BigDecimal getValueD() {
      if (taxData.isFederal()) {
        return null;
      }
      switch (taxData.getCanton()) {
        case GE:
          return new BigDecimal("0.00046");
        default:
          return null;
      }
    }

    @Override
    public BigDecimal getValueE() {
      if (taxData.isFederal()) {
        return null;
      }
      switch (taxData.getCanton()) {
        case VD:
          return new BigDecimal("0.0006");
        default:
          return null;
      }
    }

    @Override
    public BigDecimal getValueF() {
      return new BigDecimal("0.011");
    }

    @Override
    public BigDecimal getValueG() {
      return new BigDecimal("0.005");
    }

    @Override
    public BigDecimal getValueH() {
      return new BigDecimal("148200");
    }
  }
}
