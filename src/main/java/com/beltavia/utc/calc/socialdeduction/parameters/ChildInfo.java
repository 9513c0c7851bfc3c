/*
 * Read-only view of one child as the deduction calculators see it: age and dates, incomes and
 * assets, alimony and care amounts, and custody, household and education flags. Several getters
 * return a boxed Boolean, so they can yield null where the plain boolean getters cannot. The
 * default methods forward to abstract getters under other names, so an implementation only has to
 * supply the abstract ones. ChildField gives the string key of each input field of a child, and
 * ResidenceType turns residence strings into constants.
 */
package com.beltavia.utc.calc.socialdeduction.parameters;

import com.beltavia.utc.calc.core.Field;
import java.math.BigDecimal;
import java.util.Date;

public interface ChildInfo {
  /**
   * Shared constant with the value "child"; as an interface field it is public, static and final
   * for every implementation.
   */
  String CHILD_KEY = "child";

  /**
   * Whole years of age, alongside getBirthDate; nothing here keeps the two consistent, so that is
   * left to the implementation.
   */
  int getAgeInYears();

  Date getBirthDate();

  BigDecimal getOwnIncome();

  BigDecimal getParentsIncome();

  BigDecimal getOwnIncomeInEducation();

  BigDecimal getOwnAssets();

  BigDecimal getScholarship();

  boolean isInEducation();

  boolean isIncapacitated();

  /**
   * Boxed Boolean, so it can return null as well as true or false, and unboxing it directly in a
   * condition would throw a NullPointerException.
   */
  Boolean hasAlimonyFromTaxablePerson();

  boolean isLivingInHousehold();

  boolean isInCustody();

  /**
   * Also boxed, like the three getters after it, so test each one for null before branching on it.
   */
  Boolean hasMinorAlimony();

  Boolean hasAdultSupport();

  Boolean hasHigherSupport();

  Boolean canHaveAlimonies();

  BigDecimal getAdultPaidAmount();

  BigDecimal getAdultReceivedAmount();

  BigDecimal getMinorPaidAmount();

  BigDecimal getMinorReceivedAmount();

  BigDecimal getAdultPaidForCheck();

  BigDecimal getEducationCosts();

  boolean isEducationAcademic();

  boolean isResidenceCateringExternal();

  Date getEstimatedEducationBegin();

  Date getEstimatedEducationEnd();

  boolean isEducationZone();

  boolean hasParentsConcubinate();

  boolean hasBothConcubinateIncome();

  boolean isInJointCustody();

  boolean isInTaxablePersonCustody();

  boolean taxablePersonHasNoIncome();

  boolean otherPersonHasNoIncome();

  boolean hasPaidEducationCosts();

  boolean isResidenceExternal();

  BigDecimal getExternalCareCosts();

  boolean isAllowExternalCare();

  boolean hasSeparateTaxDeclaration();

  BigDecimal getExternalCareIllness();

  BigDecimal getExternalCareReceived();

  BigDecimal getExternalCarePaidByOther();

  BigDecimal getDeductionIndex();

  /**
   * Returns one of the three ResidenceType constants, or null if the implementation got it from
   * fromValue with a string that matches none of them.
   */
  ResidenceType getResidenceType();

  boolean hasActualCareFromTaxablePerson();

  BigDecimal getCareCostsPaid();

  BigDecimal getCareContributions();

  boolean isDeductionCounted();

  boolean isIndexed();

  boolean isCountable();

  boolean isMaxReduced();

  /**
   * Whether the child's net external care costs count without the cap of the saving rate
   * (LuParentalSupportCalculator).
   */
  boolean isExternalCareUncapped();

  /**
   * Whether the parental amount of the child is rated at zero (VsParentalSupportCalculator).
   */
  boolean isZeroRate();

  boolean isInOtherPersonCustody();

  /**
   * Whether the child keeps a household of its own (ScholarAdultDeduction).
   */
  boolean hasOwnHousehold();

  /**
   * Support beyond the adult support, boxed like it (BlEducationDeductionCalculator).
   */
  Boolean hasAdditionalSupport();

  /**
   * Whether the child lives on its own means (ScholarshipCalculator).
   */
  boolean isFinanciallyIndependent();

  /**
   * Whether the child has another parent besides the taxable person (ChildBenefitDeduction).
   */
  boolean hasOtherParent();

  boolean isOwnChild();

  boolean livesWithMother();

  boolean livesWithFather();

  // The members above under the names some calculators call

  default boolean isInOtherCare() {
    // Forwards to isInOtherPersonCustody; the defaults below add no logic either, so changing a
    // target getter changes both names at once.
    return isInOtherPersonCustody();
  }

  default boolean isConcubinage() {
    return hasParentsConcubinate();
  }

  default boolean isJointCustody() {
    return isInJointCustody();
  }

  default boolean livesWithTaxpayer() {
    return isLivingInHousehold();
  }

  default boolean isExternal() {
    return isResidenceExternal();
  }

  /**
   * The three care aliases map, in order, to the external care costs, the received contributions
   * and the amounts paid by others.
   */
  default BigDecimal getCareCosts() {
    return getExternalCareCosts();
  }

  default BigDecimal getCarePayments() {
    return getExternalCareReceived();
  }

  default BigDecimal getOtherPayments() {
    return getExternalCarePaidByOther();
  }

  /**
   * The same BigDecimal as getDeductionIndex, under the name getDeductionBasis.
   */
  default BigDecimal getDeductionBasis() {
    return getDeductionIndex();
  }

  /**
   * Each constant holds the exact lowercase string that fromValue matches it by.
   */
  static enum ResidenceType {
    COMMUNE( "commune" ), CANTON( "canton" ), OTHER( "other" );

    private final String m_value;

    private ResidenceType( final String value ) {
      m_value = value;
    }

    public String getValue() {
      return m_value;
    }

    /**
     * Searches the three constants in turn with an exact, case-sensitive equals, so "canton" gives
     * CANTON while "Canton", an unknown string or null gives null rather than an exception;
     * callers must check for null.
     */
    static public ResidenceType fromValue( final String value ) {
      for ( final ResidenceType type : ResidenceType.values() ) {
        if ( type.getValue().equals( value ) ) {
          return type;
        }
      }
      return null;
    }
  }

  /**
   * Gives each input field of a child a string key through Field.getKey. A constant's name and its
   * key need not match, so look fields up by key, not by name().
   */
  enum ChildField implements Field {
    BirthDate( "birthDate" ),
    ParentsIncome( "parentsIncome" ),
    OwnIncome( "ownIncome" ),
    OwnIncomeInEduction( "ownIncomeInEducation" ),
    OwnAssets( "ownAssets" ),

    Scholarship( "scholarship" ),

    ExternalCareCosts( "externalCareCosts" ),
    ExternalCareReceivedContributions( "externalCareReceivedContributions" ),
    ExternalCarePaidByOtherParent( "externalCarePaidByOtherParent" ),
    ExternalCareParentalIllness( "externalCareParentalIllness" ),
    ExternalCareMaxAmountReductionRate( "externalCareMaxAmountReductionRate" ),
    HasParentsWithSeparateTaxDeclaration( "hasParentsWithSeparateTaxDeclaration" ),

    HasAdultAlimonyFromTaxablePerson( "hasAdultAlimonyFromTaxablePerson" ),
    HasAdultAlimonyFromOtherPerson( "hasAdultAlimonyFromOtherPerson" ),
    /**
     * This key differs from the constant name, so name() and getKey() return different strings
     * here.
     */
    IsAdultLivingWithOtherPerson( "isAdultKidLivingWithOtherParent" ),
    HasMinorAlimonyFromTaxablePerson( "hasMinorAlimonyFromTaxablePerson" ),
    HasMinorAlimonyFromOtherPerson( "hasMinorAlimonyFromOtherPerson" ),
    HasAdultSupportFromBothParents( "hasAdultSupportFromBothParents" ),
    HasHigherSupportFromTaxablePerson( "hasHigherSupportFromTaxablePerson" ),
    AdultTotalAlimonyPaidAmount( "adultTotalAlimonyPaidAmount" ),
    AdultTotalAlimonyReceivedAmount( "adultTotalAlimonyReceivedAmount" ),
    MinorTotalAlimonyPaidAmount( "minorTotalAlimonyPaidAmount" ),
    MinorTotalAlimonyReceivedAmount( "minorTotalAlimonyReceivedAmount" ),
    AdultAlimonyPaidAmountUsedForCheck( "adultAlimonyPaidAmountUsedForCheck" ),
    CanHaveAlimonies( "canHaveAlimonies" ),

    IsLivingInTaxablePersonHousehold( "isLivingInTaxablePersonHousehold" ),
    IsLivingInSharedHousehold( "isLivingInSharedHousehold" ),
    IsInEducation( "isInEducation" ),
    EstimatedEducationBegin( "estimatedEducationBegin" ),
    EstimatedEducationEnd( "estimatedEducationEnd" ),
    HasParentsLivingInConcubinate( "hasParentsLivingInConcubinate" ),
    BothConcubinateParentsHaveIncome( "bothConcubinateParentsHaveIncome" ),
    IsInJointCustody( "isInJointCustody" ),
    IsInTaxablePersonCustody( "isInTaxablePersonCustody" ),
    IsInOtherPersonCustody( "isInOtherPersonCustody" ),

    IsResidenceExternal( "isResidenceExternal" ),
    IsResidenceCateringExternal( "isResidenceCateringExternal" ),
    EducationZone( "educationZone" ),
    IsEducationAcademic( "isEducationAcademic" ),
    EducationCosts( "educationCosts" ),
    DeductionIndex( "deductionIndex" ),
    DeductionCount( "deductionCount" ),
    IsIncapacitated( "isIncapacitated" ),
    AllowExternalCare( "allowExternalCare" ),
    HasPaidEducationCosts( "hasPaidEducationCosts" ),
    TaxablePersonHasNoIncome( "taxablePersonHasNoIncome" ),
    OtherPersonHasNoIncome( "otherPersonHasNoIncome" ),

    HasActualCareFromTaxablePerson( "hasActualCareFromTaxablePerson" ),
    TaxablePersonPaysAllExternalCareCosts( "taxablePersonPaysAllExternalCareCosts" );

    /**
     * Fixed for each constant when it is constructed; getKey returns it unchanged.
     */
    private final String m_key;

    private ChildField( final String key ) {
      m_key = key;
    }

    @Override
    public String getKey() {
      return m_key;
    }
  }
}
