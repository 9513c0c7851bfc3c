/*
 * For a couple, decides whether submitted sideline entries should count for the other person and,
 * if so, swaps each one for a wrapper that reports the opposite person before handing the list to
 * the inherited computeAmount. Per-person flags are first built from the retention context and
 * then from the entries, and the swap happens only when one person has a submitted sideline plus a
 * main or eligible status while the other has no amount, no main and no sideline entry. In every
 * other case, including non-couples, the original entries pass through unchanged.
 */
package com.beltavia.utc.calc.socialdeduction.domainimpl;

import com.beltavia.core.util.DecimalOps;
import com.beltavia.utc.calc.core.CalcCase;
import com.beltavia.utc.calc.core.CalcEnvironment;
import com.beltavia.utc.calc.core.DeductionEntry;
import com.beltavia.utc.calc.core.CalcPerson;
import com.beltavia.utc.calc.core.Field;
import com.beltavia.utc.calc.core.RetentionContext;
import com.beltavia.utc.calc.socialdeduction.parameters.CalculationContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DualIncomeDeductionCalculator extends DualIncomeDeductionWithCouple {

	public DualIncomeDeductionCalculator(CalcEnvironment ctx, CalculationContext calcContext) {
		super(ctx, calcContext);
	}
    /**
     * Both branches end in super.computeAmount, so this method only chooses which entry list the
     * parent sees.
     */
    @Override
    public BigDecimal computeAmount(CalcCase cas, RetentionContext ret, CalcPerson[] items) {
        // Only for couples!
		if (cas.isCouple()) {
			// business logic for dual income amount computation
			Map<DeductionEntry.BusinessPeriod, PersonFlags> pmapping = new HashMap<>();
			for (DeductionEntry.BusinessPeriod p : DeductionEntry.BusinessPeriod.values()) {
				pmapping.put(p, new PersonFlags());
			}

			// Entries whose person is null look up this extra key, so the loop below always finds
			// a flags object instead of getting null.
			pmapping.put(null, new PersonFlags());
			// A person counts as having an amount when the normalized retention amount is
			// non-null, and as eligible only when the flag is exactly TRUE, so a null flag counts
			// as not eligible.
			pmapping.get(DeductionEntry.BusinessPeriod.P1).setHasAmount(DecimalOps.normalize(ret.getAmountP1()) != null);
			pmapping.get(DeductionEntry.BusinessPeriod.P1).setEligible(Boolean.TRUE.equals(ret.getFlagP1()));
			pmapping.get(DeductionEntry.BusinessPeriod.P2).setHasAmount(DecimalOps.normalize(ret.getAmountP2()) != null);
			pmapping.get(DeductionEntry.BusinessPeriod.P2).setEligible(Boolean.TRUE.equals(ret.getFlagP2()));

			// An entry sets main or sideline on its person; a sideline entry that also reports
			// isSideline sets submitted as well.
			for (DeductionEntry e : items) {
				PersonFlags f = pmapping.get(e.getPerson());
				if (e.getBusinessKind() == DeductionEntry.BusinessKind.MAIN) {
					f.setMain(true);
				} else if (e.getBusinessKind() == DeductionEntry.BusinessKind.SIDELINE) {
					f.setSideline(true);
					if (e.isSideline()) {
						f.setSubmitted(true);
					}
				}
			}

			// Example: if P1 has a main entry and a submitted sideline entry, and P2 has no
			// retention amount and no entries, then P1 is eligible-main and submitted and P2 is
			// unmatched, so the list is rebuilt.
			PersonFlags p1 = pmapping.get(DeductionEntry.BusinessPeriod.P1);
			PersonFlags p2 = pmapping.get(DeductionEntry.BusinessPeriod.P2);

			// mirror submitted sideline entries to the other person
			if ((p1.isEligibleMain() && p1.isSubmitted() && p2.isUnmatched())
					|| (p2.isEligibleMain() && p2.isSubmitted() && p1.isUnmatched())) {
				List<CalcPerson> newItems = new ArrayList<>();
				for (CalcPerson e : items) {
					// Every submitted sideline entry in the list is wrapped, whichever person it
					// belongs to, and all other entries are kept in their original order.
					if (e.getBusinessKind() == DeductionEntry.BusinessKind.SIDELINE && e.isSideline()) {
						newItems.add(new MirroredEntry(e));
					} else {
						newItems.add(e);
					}
				}

				return super.computeAmount(cas, ret, newItems.toArray(new CalcPerson[0]));
			}
		}
        
        return super.computeAmount(cas, ret, items);
    }
    /**
     * Adds the business type field and the two retention fields to whatever the parent supports.
     */
    @Override
    public boolean supports(Field f){
        if (f instanceof DeductionEntry.BusinessField) {
            switch ((DeductionEntry.BusinessField) f){
                case BusinessType:
                    return true;
            }
        } else if (f instanceof RetentionContext.RetentionField){
            switch ((RetentionContext.RetentionField) f){
                case DualIncomeDependentBaseContainsMainIncomeP1:
                case DualIncomeDependentBaseContainsMainIncomeP2:
                    return true;
            }
        }
        
        return super.supports(f);
    }
    
    /**
     * Reads through to the wrapped entry but reports the opposite person and is never a submitted
     * sideline, so the parent treats it as the other person's non-sideline income.
     */
    private static class MirroredEntry implements CalcPerson {
    	private final DeductionEntry wrapped;
    	
    	public MirroredEntry(DeductionEntry wrapped) {
    		this.wrapped = wrapped;
    	}
    	
    	@Override
    	public BigDecimal getRevenue() {
    		return wrapped.getAmount();
    	}

    	@Override
    	public BusinessPeriod getPeriod() {
    		// An entry with no person, or with any value other than P1 or P2, reports no period.
    		if (wrapped.getPerson() != null) {
    			switch (wrapped.getPerson()) {
    			case P1: return BusinessPeriod.P2;
    			case P2: return BusinessPeriod.P1;
    			}
    		}
    		
    		return null;
    	}

    	@Override
    	public boolean isSideline() {
    		return false;
    	}

    	@Override
    	public BigDecimal getDualIncomeBase() {
    		return wrapped.getSecondAmount();
    	}

    	@Override
    	public BusinessKind getBusinessKind() {
    		return wrapped.getBusinessKind();
    	}

    	@Override
    	public boolean isOwner() {
    		return wrapped.isOwner();
    	}

    	@Override
    	public boolean isRelevantCollaboration() {
    		return wrapped.isRelevantCollaboration();
    	}
    }
    
    private static class PersonFlags {
    	private boolean hasAmount;
    	private boolean eligible;
    	private boolean main;
    	private boolean sideline;
    	private boolean submitted;
    	
    	public void setHasAmount(boolean hasAmount) {
			this.hasAmount = hasAmount;
		}
    	
    	public void setEligible(boolean eligible) {
			this.eligible = eligible;
		}
    	
    	public void setMain(boolean main) {
			this.main = main;
		}
    	
    	public void setSideline(boolean sideline) {
			this.sideline = sideline;
		}
    	
    	public boolean isSubmitted() {
			return submitted;
		}
    	
    	public void setSubmitted(boolean submitted) {
			this.submitted = submitted;
		}
    	
    	/**
    	 * True when the person has a sideline entry and also either a main entry or an eligible
    	 * flag.
    	 */
    	public boolean isEligibleMain() {
    		return (eligible || main) && sideline;
    	}
    	
    	/**
    	 * True only when the person has no retention amount, no main entry and no sideline entry.
    	 */
    	public boolean isUnmatched() {
    		return !hasAmount && !main && !sideline;
    	}
    }
}
