/*
 * Computes a child's parental amount and third-party care top-up up to the configured year index,
 * prorating by days when the child's age equals that index. calcTotalAmount chooses which of
 * parentalAmount and thirdPartyChildAmount to run, and parentalAmount itself subtracts the
 * third-party amount from its factor. Both look up the child's share from the CH
 * EducationDeductionCalculator and halve it for concubinate parents in the same way.
 * calcAdjustedAmount does the day proration, and all settings come from getConfig, which requires
 * a ValaisCalculator.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import static com.beltavia.core.math.DecimalOps.compare;
import static com.beltavia.core.math.DecimalOps.max;
import static com.beltavia.core.math.DecimalOps.min;
import static com.beltavia.core.math.DecimalOps.minus;
import static com.beltavia.core.math.DecimalOps.multiply;
import static com.beltavia.core.math.DecimalOps.plus;

import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.ModuleType;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.socialdeduction.cantons.ValaisCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase;
import com.beltavia.utc.calc.socialdeduction.parameters.ParentalSupportCalculator.SupportType;
import com.beltavia.utc.calc.socialdeduction.parameters.RangeContext;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

/**
 * Berechnung des elterlichen Anteils, im Stichjahr anteilig nach Tagen
 */
@Slf4j
public class VsParentalSupportCalculator extends ChildBenefitDeduction {
	
	/**
	 * @param calcContext Die Kalkulations Context
	 * @param calcConfig  Die konkrete (mögl. Kantons-spezifische) Konfiguration
	 */
	public VsParentalSupportCalculator(CalcEnvironment calcContext, RangeContext calcConfig) {
		super(calcContext, calcConfig);
	}
	
	/**
	 * The constructor accepts any RangeContext, but only a ValaisCalculator passes this cast.
	 */
	public ValaisCalculator getConfig() {
		return (ValaisCalculator) super.getSettings();
	}
	
	/**
	 * Berechne den Elternanteil über alle Phasen hinweg
	 */
	@Override
	public BigDecimal calcTotalAmount(final Set<SupportType> forSupportTypes,
									  CalcCase p, ChildInfo childInfo) {
		// Stays null when the child is outside the age window or no requested type matches.
		BigDecimal result = null;
		
		// The second condition is the prorated case: an age exactly equal to the year index.
		if (isWithinYears(p, childInfo, getConfig().getYearIndex()) ||
				yearsBetween(p, childInfo) == getConfig().getYearIndex()) {
			
			// The two type checks are independent, so either amount or both may be computed.
			if (hasPeriodType(forSupportTypes, SupportType.PARENTAL)) {
				result = parentalAmount(p, childInfo);
			}
			
			if (hasPeriodType(forSupportTypes, SupportType.THIRD_PARTY)) {
				// When both types are requested, the third-party amount is added to the parental
				// one, from which parentalAmount has already subtracted it.
				result = plus(result, thirdPartyChildAmount(p, childInfo));
			}
		}
		return result;
	}
	
	@Override
	protected BigDecimal thirdPartyChildAmount(CalcCase cCase, ChildInfo cContext) {
		BigDecimal result = null;
		
		final BigDecimal externalCareCosts = cContext.getExternalCareCosts();
		
		// kein <= 0
		if (compare(externalCareCosts, BigDecimal.ZERO) > 0) {
			// Uses the THIRD_PARTY branch of calcAmountForParty, so the concubinate halving
			// applies to this share too.
			final BigDecimal elterAmount = calcAmountForParty(SupportType.THIRD_PARTY, cCase, cContext);
			
			// A null share also leaves the result null.
			if (elterAmount != null) {
				final BigDecimal externalCareReceived = cContext.getExternalCareReceived();
				final BigDecimal externalCarePaidByOthers = cContext.getExternalCarePaidByOther();
				
				// The cap on the top-up: the saving rate times the share, rounded and prorated.
				final BigDecimal amount = calcThirdPartyShare(cCase, elterAmount, cContext);
				
				// Costs minus the amount received, floored at zero, minus the amount paid by
				// others, floored again, then capped. E.g. costs 1000, received 300, others 200,
				// cap 400: 700 - 200 = 500, capped to 400.
				result = min(
						max(minus(max(
								minus(externalCareCosts, externalCareReceived)
								, BigDecimal.ZERO), externalCarePaidByOthers), BigDecimal.ZERO)
						, amount);
			}
		}
		return result;
	}
	
	/**
	 * Saving rate times share, rounded, then prorated by calcAdjustedAmount only when the day
	 * count equals the year index.
	 */
	private BigDecimal calcThirdPartyShare(CalcCase cCase, final BigDecimal elterAmount, ChildInfo cContext) {
		// Rounding happens before proration, and calcAdjustedAmount does not round, so a prorated
		// cap stays unrounded; e.g. rate 0.5 and share HALF give 0.25 before rounding.
		final BigDecimal result = roundResult(cCase,
				multiply(BigDecimal.valueOf(getConfig().getSavingRate()), elterAmount));
		
		if (yearsBetween(cCase, cContext) == getConfig().getYearIndex()) {
			return calcAdjustedAmount(cCase, cContext, result);
		} else {
			return result;
		}
	}
	
	@Override
	public BigDecimal calcAmountForParty(SupportType supportType, CalcCase p, ChildInfo childinfo) {
		if (supportType == SupportType.THIRD_PARTY) {
			// The share comes from the CH module's education calculator, not from this class's
			// settings.
			EducationDeductionCalculator edCalc = resolveWith(ModuleType.CH, EducationDeductionCalculator.class);
			
			BigDecimal elterAmount = edCalc
					.calculateEducationAmount(EducationCase.STANDARD, p, childinfo);
			
			// With concubinate parents, a share that is ONE drops to HALF when the child is in
			// custody or living in the household.
			if (childinfo.hasParentsConcubinate()) {
				if (compare(elterAmount, ONE) == 0 && (childinfo.isInCustody() || childinfo.isLivingInHousehold())) {
					elterAmount = HALF;
				}
			}
			
			return elterAmount;
		} else {
			// PARENTAL and any other type use the inherited rule unchanged.
			return super.calcAmountForParty(supportType, p, childinfo);
		}
	}
	
	@Override
	protected BigDecimal parentalAmount(CalcCase p, ChildInfo childInfo) {
		BigDecimal result = null;
		Integer yearIndex = null;
		
		final boolean jointCustody = childInfo.isInJointCustody();
		// True only when the child is neither in the household nor in custody.
		final boolean outsideHouseholdAndCustody = Boolean.FALSE.equals(childInfo.isLivingInHousehold()) && Boolean.FALSE.equals(childInfo.isInCustody());
		
		// && binds before ||: academic education, or joint custody with the child neither in the
		// household nor in custody.
		if (childInfo.isEducationAcademic() || jointCustody && outsideHouseholdAndCustody) {
			BigDecimal factor = null;
			// factorA is prorated on the year-index day; e.g. factorA 6000 with 73 counted days
			// over a divisor of 365 gives 1200.
			if (yearsBetween(p, childInfo) == getConfig().getYearIndex()) {
				factor = calcAdjustedAmount(p, childInfo, BigDecimal.valueOf(getConfig().getFactorA()));
			} else {
				factor = BigDecimal.valueOf(getConfig().getFactorA());
			}
			
			// Same share lookup and concubinate halving as the THIRD_PARTY branch of
			// calcAmountForParty.
			final EducationDeductionCalculator edCalc = resolveWith(ModuleType.CH,
					EducationDeductionCalculator.class);
			
			BigDecimal elterAmount = edCalc
					.calculateEducationAmount(EducationCase.STANDARD, p, childInfo);
			
			if (childInfo.hasParentsConcubinate()) {
				if (compare(elterAmount, ONE) == 0 &&
						(childInfo.isInCustody() || childInfo.isLivingInHousehold())) {
					elterAmount = HALF;
				}
			}
			
			// A zero rate sets the factor to 0, so only the third-party subtraction remains and
			// the result can be negative.
			if (childInfo.isZeroRate()) {
				factor = BigDecimal.ZERO;
			}
			
			// Joint custody outside household and custody forces HALF, overriding the concubinate
			// adjustment above.
			if (jointCustody && outsideHouseholdAndCustody) {
				elterAmount = HALF;
			}
			
			// Only ONE or HALF scale the factor; any other share leaves it unscaled.
			if (compare(elterAmount, ONE) == 0 || compare(elterAmount, HALF) == 0) {
				// E.g. factorA 6000 with share HALF gives 3000.
				factor = factor.multiply(elterAmount);
			}
			
			
			// The third-party amount is subtracted from the parental factor, e.g. 3000 - 1200 =
			// 1800.
			if (thirdPartyChildAmount(p, childInfo) != null) {
				// The subtracted value is the final top-up, after its own cap and proration.
				factor = factor.subtract(thirdPartyChildAmount(p, childInfo));
			}
			
			result = plus(result, factor);
			
			// A result of exactly zero becomes null, so callers see no amount rather than zero.
			if (compare(result, BigDecimal.ZERO) == 0) {
				result = null;
			}
		}
		
		return result;
	}
	
	/**
	 * Skaliert den Betrag anteilig nach den Tagen bis zum Geburtstag im Berechnungsjahr
	 */
	public BigDecimal calcAdjustedAmount(CalcCase cCase, ChildInfo ownerinfo, final BigDecimal result) {
		// A null amount passes through as null.
		if (result == null) {
			return null;
		}
		
		final ValaisCalculator config = getConfig();
		final Date scDate = cCase.getCalculationDate();
		final Date bDate = ownerinfo.getBirthDate();
		
		// Moves the birth date into the calculation year, keeping month and day. The default
		// Calendar is lenient, so 29 February in a non-leap year becomes 1 March.
		final Calendar gc = Calendar.getInstance();
		// A null birth date makes setTime throw NullPointerException, so the year-index case needs
		// a birth date.
		gc.setTime(bDate);
		gc.set(Calendar.YEAR, cCase.getYear());
		Date acceptedBDate = gc.getTime();
		
		// The day count and its divisor both come from the config; the count runs from the
		// calculation date to the moved birthday.
		final Integer mbCount = config.countDays(scDate, acceptedBDate);
		final Integer dMbCount = config.getDaysDivisor();
		// DECIMAL128 keeps a non-terminating quotient such as 1/3 from throwing; a divisor of 0
		// still throws ArithmeticException. E.g. 73/365 = 0.2.
		final BigDecimal divResult =
				(new BigDecimal(mbCount)).divide(new BigDecimal(dMbCount), MathContext.DECIMAL128);
		// Not rounded here; callers round where needed.
		return result.multiply(divResult);
	}
	
	@Override
	public CalcSettings getSettings() {
		// Overriding getSettings lets inherited code see the ValaisCalculator too; getConfig reads
		// super.getSettings, so there is no recursion.
		return this.getConfig();
	}
	
	
}
