/*
 * Computes a tiered allowance for one cared-for person from a QuadValueContext rule, by overriding
 * StandardDeduction hooks. selectStage sorts the person into PRE_SCHOLAR, SCHOLAR or
 * RESIDENCE_EXTERNAL by comparing yearsBetween with getChildCount and by whether the taxable
 * person has no income. calculateOne returns the base StandardDeduction amount only when the
 * requested stage fits the person. calculateWithK turns a stage set into a summed factor applied
 * to that base, and calculateFor multiplies the same base by factorC.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;
import com.beltavia.utc.calc.socialdeduction.parameters.QuadValueContext;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**Расчет вычета по этапам обучения с коэффициентом
 * */
public class ScholarTierAllowance extends StandardDeduction {

	/**Лог*/
	private static final Logger LOG = LoggerFactory
			.getLogger(ScholarTierAllowance.class);
	/**Этапы обучения Услвие для Предшкольного образования  */
	private static final Set<EducationDeductionCalculator.EducationCase> PRE_SCHOLAR_STAGES;
	/**Этапы обучения Услвие для Учебного заведения */
	private static final Set<EducationDeductionCalculator.EducationCase> SCHOLAR_STAGES;
	/**Этапы обучения Услвие для Учебного заведения по месту жительства */
	private static final Set<EducationDeductionCalculator.EducationCase> RESIDENCE_STAGES;
	static {
		// Each set adds one stage to the previous one, so the chosen stage also brings in the
		// factors of all earlier stages. The sets are only read after this block.
		PRE_SCHOLAR_STAGES = new HashSet<>();
		PRE_SCHOLAR_STAGES
				.add(EducationDeductionCalculator.EducationCase.PRE_SCHOLAR);
		SCHOLAR_STAGES = new HashSet<>();
		SCHOLAR_STAGES
				.add(EducationDeductionCalculator.EducationCase.PRE_SCHOLAR);
		SCHOLAR_STAGES
				.add(EducationDeductionCalculator.EducationCase.SCHOLAR);
		RESIDENCE_STAGES = new HashSet<>();
		RESIDENCE_STAGES
				.add(EducationDeductionCalculator.EducationCase.PRE_SCHOLAR);
		RESIDENCE_STAGES
				.add(EducationDeductionCalculator.EducationCase.SCHOLAR);
		RESIDENCE_STAGES
				.add(EducationDeductionCalculator.EducationCase.RESIDENCE_EXTERNAL);
	}

	/**
	 * The rule is stored by the base class and read back through getRule as a QuadValueContext.
	 */
	public ScholarTierAllowance(final CalcEnvironment pOwner,
			final QuadValueContext pCalcContext) {
		super(pOwner, pCalcContext);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reset() {
		// Adds nothing to the base reset.
		super.reset();
	}

	/**
	 * Calls super.getRuleBase because this class overrides getRuleBase to return getRule; calling
	 * the override here would recurse.
	 */
	public QuadValueContext getRule() {
		return (QuadValueContext) super.getRuleBase();
	}

	@SuppressWarnings("rawtypes")
	/**Расчет вычета*/
	@Override
	protected BigDecimal calculateWithK(
			final Set<EducationDeductionCalculator.EducationCase> pStages,
			final CalcCase calcCase, final RetentionContext ret,
			final ChildInfo childInfo) {
		// A set holding STANDARD is replaced by the set for the stage that selectStage picks; any
		// other set is used as passed. The most advanced stage in the set decides which base
		// amount is fetched.
		Set<EducationDeductionCalculator.EducationCase> stages = pStages;
		int period = yearsBetween(calcCase, childInfo);
		BigDecimal fin = null;
		BigDecimal avg;
		BigDecimal res;
		EducationDeductionCalculator.EducationCase stage;
		if (stages.contains(EducationDeductionCalculator.EducationCase.STANDARD)) {
			stage = selectStage(calcCase, childInfo);
			if (stage == null) {
				return null;
			}
			switch (stage) {
			case PRE_SCHOLAR:
				stages = PRE_SCHOLAR_STAGES;
				break;
			case SCHOLAR:
				stages = SCHOLAR_STAGES;
				break;
			case RESIDENCE_EXTERNAL:
				stages = RESIDENCE_STAGES;
				break;
			default:
				return null;
			}
		}
		if (stages
				.contains(EducationDeductionCalculator.EducationCase.RESIDENCE_EXTERNAL)) {
			avg = calculateOne(
					EducationDeductionCalculator.EducationCase.RESIDENCE_EXTERNAL,
					calcCase, childInfo);
			// A null or zero base ends the calculation with null before any factor is read.
			if (avg == null || avg.signum() == 0) {
				return null;
			}
			// The factor sums in double: with factorD 1.0, getAmountAt(period) 2.0 and
			// getRateAt(0) 0.5, the full residence set gives k = 3.5.
			double k = getRule().getFactorD();
			if (stages
					.contains(EducationDeductionCalculator.EducationCase.SCHOLAR)) {
				k += getRule().getAmountAt(period);
			}
			if (stages
					.contains(EducationDeductionCalculator.EducationCase.PRE_SCHOLAR)) {
			
				k += getRule().getRateAt(0);
			}
			res = BigDecimal.valueOf(k);
			fin = DecimalOps.multiply(res, avg);
		} else if (stages
				.contains(EducationDeductionCalculator.EducationCase.SCHOLAR)) {
			avg = calculateOne(
					EducationDeductionCalculator.EducationCase.SCHOLAR,
					calcCase, childInfo);
			if (avg == null || avg.signum() == 0) {
				return null;
			}
			// Without the residence stage the factor starts from the amount for the current
			// period, so 2.0 plus 0.5 gives 2.5.
			double k = getRule().getAmountAt(period);
			if (stages
					.contains(EducationDeductionCalculator.EducationCase.PRE_SCHOLAR)) {
			
				k += getRule().getRateAt(0);
				
			}
			res = BigDecimal.valueOf(k);
			fin = DecimalOps.multiply(res, avg);
		} else if (stages
				.contains(EducationDeductionCalculator.EducationCase.PRE_SCHOLAR)) {
			BigDecimal avg1 = calculateOne(
					EducationDeductionCalculator.EducationCase.PRE_SCHOLAR,
					calcCase, childInfo);
			// The pre-school stage alone uses only rate entry 0.
			res = BigDecimal.valueOf(getRule().getRateAt(0));
			fin = DecimalOps.multiply(res, avg1);
		}
		return fin;
	}

	/**
	 * Выбор этапа при котором назначается вычет
	 * 
	 * @param calcCase
	 *            данные о случае
	 * @param childInfo
	 *            данные об опекаемом
	 * @return этаа
	 * */
	protected EducationDeductionCalculator.EducationCase selectStage(
			final CalcCase calcCase, final ChildInfo childInfo) {
		// Order matters: the period test comes first, so a period below getChildCount gives
		// PRE_SCHOLAR even when the taxable person has no income.
		if (yearsBetween(calcCase, childInfo) < getRule().getChildCount()) {
			return EducationDeductionCalculator.EducationCase.PRE_SCHOLAR;
		}
		if (childInfo.taxablePersonHasNoIncome()) {
			return EducationDeductionCalculator.EducationCase.RESIDENCE_EXTERNAL;
		}
		return EducationDeductionCalculator.EducationCase.SCHOLAR;
	}
/**Расчет вычета*/
	@Override
	protected BigDecimal calculateOne(
			final EducationDeductionCalculator.EducationCase pStage,
			final CalcCase calcCase, final ChildInfo childInfo) {
		// Re-checks the stage conditions of selectStage before delegating to the base STANDARD
		// calculation, so an explicit stage that does not fit the person yields null. For example,
		// SCHOLAR with a period below getChildCount gives null.
		BigDecimal baseAmount = null;
		EducationDeductionCalculator.EducationCase stage = pStage;
		int period = yearsBetween(calcCase, childInfo);
		if (stage == EducationDeductionCalculator.EducationCase.STANDARD) {
			stage = selectStage(calcCase, childInfo);
		}
		if (stage == EducationDeductionCalculator.EducationCase.PRE_SCHOLAR) {
			if (period < getRule().getChildCount()) {
				baseAmount = super.calculateOne(
						EducationDeductionCalculator.EducationCase.STANDARD,
						calcCase, childInfo);
			}
		} else if (stage == EducationDeductionCalculator.EducationCase.SCHOLAR) {
			if (period >= getRule().getChildCount()) {
				if (!childInfo.taxablePersonHasNoIncome()) {
					baseAmount = super.calculateOne(
							EducationDeductionCalculator.EducationCase.STANDARD,
							calcCase, childInfo);
				}
			}
		} else if (stage == EducationDeductionCalculator.EducationCase.RESIDENCE_EXTERNAL) {
			if (period >= getRule().getChildCount()) {
				// RESIDENCE_EXTERNAL also needs external catering, which selectStage does not
				// check, so a selected residence stage can still give null here.
				if (childInfo.isResidenceCateringExternal()) {
					if (childInfo.taxablePersonHasNoIncome()) {
						baseAmount = super.calculateOne(
								EducationDeductionCalculator.EducationCase.STANDARD,
								calcCase, childInfo);
					}
				}
			}
		}
		return baseAmount;
	}
/**Расчет вычета*/
	@Override
	public BigDecimal calculateFor(
			final Set<EducationDeductionCalculator.EducationOutcome> pAvailable,
			final CalcCase calcCase, final ChildInfo childInfo) {
		// valueOf reads factorC through its decimal string form, so 0.1 stays exactly 0.1.
		return DecimalOps.multiply(calculateExtra(calcCase, childInfo), BigDecimal
				.valueOf(getRule().getFactorC()));
	}
/**Расчет вычета*/
	@Override
	protected BigDecimal calculateExtra(final CalcCase calcCase,
			final ChildInfo childInfo) {
		// Always uses the STANDARD stage, so the extra part follows whatever stage selectStage
		// picks.
		return calculateOne(
				EducationDeductionCalculator.EducationCase.STANDARD,
				calcCase, childInfo);
	}
	
	@Override
	public CalcSettings getRuleBase() {
		return getRule();
	}
}
