/*
 * Computes a tiered deduction for one cared-for person from a DualValueContext rule, by overriding
 * StandardDeduction hooks. selectStage and calculateOne sort the person into PRE_SCHOLAR, SCHOLAR
 * or RESIDENCE_EXTERNAL, and calcTierAmount then picks a share of ONE, HALF or null. It uses
 * selectAmount before the limit tested by isBeforeLimit and selectAmountByFlags after it, and both
 * are gated by isOverIncomeLimit. calculateWithK sums stage factors into k and applies k to that
 * share. calcFinalAmount adds one HALF case before deferring to the base class.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.CalcSettings;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.ChildInfo;
import com.beltavia.utc.calc.socialdeduction.parameters.DualValueContext;
import com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Вычет по этапам обучения опекаемого
 * */
public class ScholarTierDeduction extends StandardDeduction {
	/**
	 * Лог
	 */
	private static final Logger LOG = LoggerFactory
			.getLogger(ScholarTierDeduction.class);

	/**
	 * Этапы обучения Услвие для Предшкольного образования
	 */
	private static final Set<EducationDeductionCalculator.EducationCase> PRE_SCHOLAR_STAGES;
	/**
	 * Этапы обучения Услвие для Учебного заведения
	 */
	private static final Set<EducationDeductionCalculator.EducationCase> SCHOLAR_STAGES;
	/**
	 * Этапы обучения Услвие для Учебного заведения по месту жительства
	 */
	private static final Set<EducationDeductionCalculator.EducationCase> RESIDENCE_STAGES;

	static {
		// Each set extends the previous one by one stage, so a later stage also carries the
		// factors of the earlier ones. The sets are only read after this block.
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
	 * The rule is stored by the base class and read back through getRule as a DualValueContext.
	 */
	public ScholarTierDeduction(
            final CalcEnvironment pOwner,
            final DualValueContext pCalcContext) {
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
	 * Calls super.getRuleBase because getRuleBase is overridden to return getRule, and calling the
	 * override would recurse. The cast fails for a rule of another type.
	 */
	public DualValueContext getRule() {
		return (DualValueContext) super.getRuleBase();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected BigDecimal calculateWithK(
			final Set<EducationDeductionCalculator.EducationCase> pStages,
			final CalcCase ccase, final RetentionContext ret,
			final ChildInfo child) {
		// Here the base from calculateOne is a share of ONE, HALF or null from calcTierAmount, so
		// k is applied to that share. A set holding STANDARD is replaced by the set for the stage
		// that selectStage picks.
		Set<EducationDeductionCalculator.EducationCase> stages = pStages;
		// The age in years from yearsBetween also serves as the index into getAmountAt.
		int period = yearsBetween(ccase, child);
		BigDecimal fin = null;
		BigDecimal avg;
		BigDecimal res;
		EducationDeductionCalculator.EducationCase stage;
		if (stages.contains(EducationDeductionCalculator.EducationCase.STANDARD)) {
			stage = selectStage(ccase, child);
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
					ccase, child);
			// A null or zero share ends the calculation with null before any factor is read, for
			// example when the income limit is exceeded.
			if (avg == null || avg.signum() == 0) {
				return null;
			}
			// With factorB 1.0, getAmountAt(period) 2.0 and getRateAt(0) 0.5, the full residence
			// set gives k = 3.5. The sum is computed in double before conversion through
			// BigDecimal.valueOf.
			double k = getRule().getFactorB();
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
					EducationDeductionCalculator.EducationCase.SCHOLAR, ccase,
					child);
			if (avg == null || avg.signum() == 0) {
				return null;
			}
			// Without the residence stage factorB is left out, so 2.0 plus 0.5 gives k = 2.5 for
			// the SCHOLAR set.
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
					ccase, child);
			// The pre-school stage alone uses only rate entry 0.
			res = BigDecimal.valueOf(getRule().getRateAt(0));
			fin = DecimalOps.multiply(res, avg1);
		}
		return fin;
	}

	/**
	 * Выбор этапа при котором назначается вычет
	 * 
	 * @param calc
	 *            данные о случае
	 * @param child
	 *            данные об опекаемом
	 * @return этаа
	 * */
	protected EducationDeductionCalculator.EducationCase selectStage(
			final CalcCase calc, final ChildInfo child) {
		// The period test comes first, so a period below getChildCount gives PRE_SCHOLAR whatever
		// the taxable person's income.
		if (yearsBetween(calc, child) < getRule().getChildCount()) {
			return EducationDeductionCalculator.EducationCase.PRE_SCHOLAR;
		}
		if (child.taxablePersonHasNoIncome()) {
			return EducationDeductionCalculator.EducationCase.RESIDENCE_EXTERNAL;
		}
		return EducationDeductionCalculator.EducationCase.SCHOLAR;
	}

	/**
	 * Расчет вычета
	 * 
	 * @param pStage
	 *            этап обучения опекаемого
	 * @param calc
	 *            данные о случае
	 * @param child
	 *            данные об опекаемом
	 * @return сумма вычета
	 */
	@Override
	protected BigDecimal calculateOne(
			final EducationDeductionCalculator.EducationCase pStage,
			final CalcCase calc, final ChildInfo child) {
		// Repeats the conditions of selectStage for the requested stage and gives null when they
		// do not hold. STANDARD is first resolved through selectStage.
		BigDecimal baseAmount = null;
		EducationDeductionCalculator.EducationCase stage = pStage;
		int period = yearsBetween(calc, child);
		if (stage == EducationDeductionCalculator.EducationCase.STANDARD) {
			stage = selectStage(calc, child);
		}
		if (stage == EducationDeductionCalculator.EducationCase.PRE_SCHOLAR) {
			if (period < getRule().getChildCount()) {
				baseAmount = calcTierAmount(
						EducationDeductionCalculator.EducationCase.PRE_SCHOLAR,
						calc, child);
			}
		} else if (stage == EducationDeductionCalculator.EducationCase.SCHOLAR) {
			if (period >= getRule().getChildCount()) {
				if (!child.taxablePersonHasNoIncome()) {
					baseAmount = calcTierAmount(
							EducationDeductionCalculator.EducationCase.SCHOLAR,
							calc, child);
				}
			}
		} else if (stage == EducationDeductionCalculator.EducationCase.RESIDENCE_EXTERNAL) {
			if (period >= getRule().getChildCount()) {
				// RESIDENCE_EXTERNAL also needs external catering, which selectStage does not
				// test, so a person selected for that stage without it gets null.
				if (child.isResidenceCateringExternal()) {
					if (child.taxablePersonHasNoIncome()) {
						baseAmount = calcTierAmount(
								EducationDeductionCalculator.EducationCase.RESIDENCE_EXTERNAL,
								calc, child);
					}
				}
			}
		}
		return baseAmount;
	}

	/**
	 * Расчет вычета
	 * 
	 * @param pStage
	 *            стадия обучения опекаемого
	 * @param calc
	 *            данные о случае
	 * @param child
	 *            данные об опекаемом
	 * @return сумма вычета
	 */
	protected BigDecimal calcTierAmount(
			final com.beltavia.utc.calc.socialdeduction.parameters.EducationDeductionCalculator.EducationCase pStage,
			final CalcCase calc, final ChildInfo child) {
		// A missing birth date gives null before any limit or flag is read.
		if (child.getBirthDate() == null) {
			return null;
		}
		// isBeforeLimit chooses the table: selectAmount applies before the limit and
		// selectAmountByFlags after it.
		if (isBeforeLimit(calc, child)) {
			return selectAmount(pStage, child, calc);
		}
		return selectAmountByFlags(pStage, child, calc);
	}

	/**
	 * Определяет долю вычета до наступления предела
	 * @param pStage стадия,на которой находится обучение
	 * @param child данные об опекаемом
	 * @param calc данные о случае
	 * @return BigDecimal сумма
	 */
	private BigDecimal selectAmount(
			final EducationDeductionCalculator.EducationCase pStage,
			final ChildInfo child, final CalcCase calc) {
		// An income over the limit gives null before any flag is read.
		if (isOverIncomeLimit(pStage, calc, child)) {
			return null;
		}
		final boolean notInEdu = !child.isInEducation();
		final boolean  educAcademic = child.isEducationAcademic();
		final boolean  inJointCustody = child.isInJointCustody();
		final boolean  inTaxablePersonCustody = child.isInTaxablePersonCustody();
		final boolean  livingInHousehold = child.isLivingInHousehold();
		final boolean  inCustody = child.isInCustody();
		final boolean  higherSupport = Boolean.TRUE.equals(child.hasHigherSupport());
		final boolean  residenceExternal = Boolean.TRUE
				.equals(child.isResidenceExternal());
		final boolean  custodyConfirmed = child.isInCustody();
		final boolean  alreadyCounted = child.isDeductionCounted();
		final boolean  indexed = child.isIndexed();
		// Branches are tried in order and the first match decides. Once the income check has
		// passed, a person not in education gets ONE whatever the other flags are.
		if (notInEdu) { // 100%
			return ONE;
		} else if ((notInEdu == false) && educAcademic && inJointCustody
				&& inCustody) { // 100%
			return ONE;
		} else if ((notInEdu == false) && inJointCustody && residenceExternal
				&& inCustody) { // 100%
			return ONE;
		} else if ((notInEdu == false) && educAcademic
				&& inJointCustody && !inCustody
				&& !livingInHousehold) {
			// A deduction already counted gives null first, and without higher support the branch
			// also gives null.
			if (alreadyCounted == true) {
				return null;
			}
			if (higherSupport == true) {
				if (indexed == true) {
					return ONE;
				} else if (custodyConfirmed == false) {
					return ONE;
				}
				return HALF; // 50%
			}
			return null;
		} else if ((notInEdu == false) && educAcademic && inTaxablePersonCustody) { // 100%
			return ONE;
		} else if ((notInEdu == false) && !educAcademic && inJointCustody
				&& !livingInHousehold && !inCustody) {

			// For a non-academic person in joint custody, outside the household and not in
			// custody, the share is HALF unless residence is external. With external residence, a
			// counted deduction gives null and an indexed one gives ONE, while not counted and not
			// indexed still gives HALF.
			if (residenceExternal == true) {
				if (alreadyCounted == true) {
					return null;
				} else if (indexed == true) {
					return ONE;
				}
			}
			return HALF;
		}
		// Any other combination gets no share, for example academic education with neither joint
		// nor taxable-person custody.
		return null;
	}

	/**
	 * Определяет долю вычета по признакам опекаемого
	 * @param pStage стадия,на которой находится обучение
	 * @param child данные об опекаемом
	 * @param calc данные о случае
	 * @return BigDecimal сумма
	 */
	private BigDecimal selectAmountByFlags(
			final EducationDeductionCalculator.EducationCase pStage,
			final ChildInfo child, final CalcCase calc) {
		// Unlike selectAmount, the income limit here is one condition inside the tests rather than
		// an early exit. The tri-state flags are read so that null matches neither the positive
		// nor the negative form.
		final boolean notInEdu = !child.isInEducation();
		final boolean  notOverIncomeLimit = !isOverIncomeLimit(
				pStage, calc, child);
		final boolean minorAlimon = Boolean.TRUE.equals(child.hasMinorAlimony());
		final boolean noMinorAlimon = Boolean.FALSE
				.equals(child.hasMinorAlimony());
		final boolean disabled = child.isIncapacitated();
		final boolean minorAlimonOrInv = Boolean.TRUE
				.equals(child.hasAlimonyFromTaxablePerson()) || minorAlimon;
		final boolean  noAlimonOrInvFromOng = Boolean.FALSE
				.equals(child.hasAlimonyFromTaxablePerson());
		final boolean  higherSupport = Boolean.TRUE.equals(child.hasHigherSupport());
		final boolean  educAcademic = child.isEducationAcademic();
		final boolean  concubinate = child.hasParentsConcubinate();
		final boolean  specialCase = calc.isSpecialCase();
		final boolean  eduResidence = child.isEducationZone();
		// Used only by the last ONE alternative.
		boolean minimumWagelimit = meetsIncomeThreshold(calc, child);

		// The HALF test comes first. An incapacitated person in education, with external catering
		// or the education zone and any alimony, gets HALF even when a ONE alternative below also
		// matches.
		if ((notOverIncomeLimit == true)
				&& notInEdu == false
				&& (child.isResidenceCateringExternal() || eduResidence)
				&& (disabled == true) && minorAlimonOrInv) { // 50%
			return HALF;
		}
		// A person not in education needs only external catering or the education zone; every
		// other alternative needs education plus one of those two. For example, in education,
		// academic, not incapacitated, with external catering, a special case and alimony from the
		// taxable person explicitly false, gives ONE.
		if ((notOverIncomeLimit == true)
				&& (notInEdu
						&& (child.isResidenceCateringExternal() || eduResidence)
						|| (notInEdu == false)
						&& educAcademic
						&& (child.isResidenceCateringExternal() || eduResidence)
						&& specialCase && noAlimonOrInvFromOng
						|| (notInEdu == false)
						&& educAcademic
						&& (child.isResidenceCateringExternal() || eduResidence)
						&& specialCase && minorAlimonOrInv && higherSupport
						|| (notInEdu == false)
						&& (!educAcademic)
						&& (child.isResidenceCateringExternal() || eduResidence)
						&& (specialCase == true)
						&& (disabled == true)
						&& (noMinorAlimon == true)
						|| (notInEdu == false)
						&& (!educAcademic)
						&& (child.isResidenceCateringExternal() || eduResidence)
						&& specialCase && disabled && higherSupport
						|| (notInEdu == false)
						&& educAcademic
						&& (child.isResidenceCateringExternal() || eduResidence)
						&& concubinate && (disabled == false)
						&& higherSupport
						|| (notInEdu == false)
						&& educAcademic
						&& (child.isResidenceCateringExternal() || eduResidence)
						&& concubinate && disabled
						&& (higherSupport || noMinorAlimon)
						|| (notInEdu == false)
						&& educAcademic
						&& (child.isResidenceCateringExternal() || eduResidence)
						&& (!concubinate) && noAlimonOrInvFromOng
						|| (notInEdu == false)
						&& educAcademic
						&& (child.isResidenceCateringExternal() || eduResidence)
						&& (!concubinate) && minorAlimonOrInv
						&& (higherSupport || noMinorAlimon)
						|| (notInEdu == false)
						&& (!educAcademic)
						&& (child.isResidenceCateringExternal() || eduResidence)
						&& disabled && noMinorAlimon
						|| (notInEdu == false)
						&& (!(educAcademic))
						&& (child.isResidenceCateringExternal() || eduResidence)
						&& (disabled == true) && (higherSupport == true)
						&& minimumWagelimit == true)) {
			return ONE;
		}
		// Reached when no alternative matched or the income limit is exceeded.
		return null;
	}

	/**
	 * Проверка на превышение максимального значения дохода для предоставления
	 * вычета
	 * 
	 * @param pStage
	 *            стадия,на которой находится обучение
	 * @param calc
	 *            данные о случае
	 * @param child
	 *            данные об опекаемом
	 * @return true, если доход превышен, false иначе
	 * */
	private boolean isOverIncomeLimit(
			final EducationDeductionCalculator.EducationCase pStage,
			final CalcCase calc, final ChildInfo child) {
		// A negative or NaN rate means no limit, because the negated >= test is true for NaN as
		// well as for values below zero.
		if (!(getCached(calc.getRoleName()).getRate() >= 0.0)) {
			return false;
		}
		// With neither value known there is nothing to compare. When only one is known, the other
		// counts as zero.
		if (child.getParentsIncome() == null && child.getScholarship() == null) {
			return false;
		}
		BigDecimal inc = child.getParentsIncome();
		if (inc == null) {
			inc = BigDecimal.ZERO;
		}
		BigDecimal sc = child.getScholarship();
		if (sc == null) {
			sc = BigDecimal.ZERO;
		}
		// With a rate of 20000, income 15000 and scholarship 3000 sum to 18000 and pass. A sum of
		// 21000 exceeds the limit for SCHOLAR but passes for RESIDENCE_EXTERNAL, whose limit is
		// 6000 higher at 26000.
		double limit = getCached(calc.getRoleName()).getRate();
		if (pStage
				.equals(EducationDeductionCalculator.EducationCase.RESIDENCE_EXTERNAL)) {
			limit += 6000;
		}   
		// The sum is compared in double, and an amount equal to the limit does not count as over
		// it.
		return inc.doubleValue() + sc.doubleValue() > limit;
	}

	@Override
	protected BigDecimal calculateExtra(final CalcCase calc,
			final ChildInfo child) {
		// Always uses the STANDARD stage, so the extra part follows the stage that selectStage
		// picks.
		return calculateOne(
				EducationDeductionCalculator.EducationCase.STANDARD, calc,
				child);
	}

	@Override
	public BigDecimal calcFinalAmount(final ChildInfo pChild,
			final CalcCase calcCase) {
		// inval is true for incapacity or minor alimony, and miop for any alimony, so minor
		// alimony alone satisfies both. A person in education, not above the threshold, with minor
		// alimony and external catering gets HALF.
		boolean oop = !pChild.isInEducation();
		boolean il = !isAboveThreshold(calcCase, pChild);
		boolean inval = (pChild.isIncapacitated())
				|| (Boolean.TRUE.equals(pChild.hasMinorAlimony()));
		boolean miop = Boolean.TRUE.equals(pChild
				.hasAlimonyFromTaxablePerson())
				|| Boolean.TRUE.equals(pChild.hasMinorAlimony());
		boolean eduResidence = pChild.isEducationZone();
		if ((il && !oop && (pChild.isResidenceCateringExternal() || eduResidence)
				&& inval && miop)) {
			return HALF;
		}
		// All other cases take the base class result.
		return super.calcFinalAmount(pChild, calcCase);
	}

	@Override
	public CalcSettings getRuleBase() {
		// Returns the same rule as getRule, so base-class code that calls getRuleBase sees this
		// DualValueContext.
		return getRule();
	}
}
