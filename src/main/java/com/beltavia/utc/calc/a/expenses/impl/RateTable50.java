/*
 * Gives BaseJobExpenses a table of fifty FixedRateTier entries, built anew on each getRateTable
 * call. Both constructors only forward their arguments to the base class, so all behaviour beyond
 * the table itself comes from there.
 */
package com.beltavia.utc.calc.a.expenses.impl;

import com.beltavia.tax.model.data.CalculationFields;
import com.beltavia.tax.model.data.TaxData;
import com.beltavia.utc.calc.a.expenses.JobExpenses.ExpenseRate;
import com.beltavia.utc.calc.core.ModuleType;

public class RateTable50 extends BaseJobExpenses
{

    public RateTable50(TaxData tax, int calculationYear)
    {
        super(tax, calculationYear);
    }

    public RateTable50(TaxData tax, CalculationFields cFields, ModuleType taxPayerProfile, int calculationYear)
    {
        super(tax, cFields, taxPayerProfile, calculationYear);
    }

    @Override
    protected ExpenseRate[] getRateTable()
    {
        // The array length must equal the number of assignments below. A slot left unset stays
        // null, and an index of 50 or more would throw ArrayIndexOutOfBoundsException.
        ExpenseRate[] rateTable = new ExpenseRate[50];

        // Entries 0 to 48 have a first value equal to their index plus two, running from 2 to 50
        // without gaps, and their second and third values rise as the first does. A new row
        // therefore belongs at the index its first value implies, with later rows shifted and the
        // array length raised.
        rateTable[0] = new FixedRateTier(2, 98, 1176);
        rateTable[1] = new FixedRateTier(3, 118, 1423);
        rateTable[2] = new FixedRateTier(4, 132, 1587);
        rateTable[3] = new FixedRateTier(5, 139, 1669);
        rateTable[4] = new FixedRateTier(6, 154, 1849);
        rateTable[5] = new FixedRateTier(7, 162, 1947);
        rateTable[6] = new FixedRateTier(8, 174, 2094);
        rateTable[7] = new FixedRateTier(9, 185, 2224);
        rateTable[8] = new FixedRateTier(10, 197, 2372);
        rateTable[9] = new FixedRateTier(11, 204, 2452);
        rateTable[10] = new FixedRateTier(12, 210, 2531);
        rateTable[11] = new FixedRateTier(13, 218, 2626);
        rateTable[12] = new FixedRateTier(14, 225, 2706);
        rateTable[13] = new FixedRateTier(15, 232, 2786);
        rateTable[14] = new FixedRateTier(16, 238, 2856);
        rateTable[15] = new FixedRateTier(17, 241, 2896);
        rateTable[16] = new FixedRateTier(18, 244, 2936);
        rateTable[17] = new FixedRateTier(19, 248, 2976);
        rateTable[18] = new FixedRateTier(20, 250, 3001);
        rateTable[19] = new FixedRateTier(21, 252, 3026);
        rateTable[20] = new FixedRateTier(22, 254, 3051);
        rateTable[21] = new FixedRateTier(23, 256, 3076);
        rateTable[22] = new FixedRateTier(24, 258, 3101);
        rateTable[23] = new FixedRateTier(25, 261, 3136);
        rateTable[24] = new FixedRateTier(26, 263, 3166);
        rateTable[25] = new FixedRateTier(27, 266, 3196);
        rateTable[26] = new FixedRateTier(28, 268, 3226);
        rateTable[27] = new FixedRateTier(29, 271, 3256);
        rateTable[28] = new FixedRateTier(30, 274, 3288);
        rateTable[29] = new FixedRateTier(31, 276, 3320);
        rateTable[30] = new FixedRateTier(32, 279, 3352);
        rateTable[31] = new FixedRateTier(33, 282, 3384);
        rateTable[32] = new FixedRateTier(34, 284, 3416);
        rateTable[33] = new FixedRateTier(35, 288, 3448);
        rateTable[34] = new FixedRateTier(36, 290, 3480);
        rateTable[35] = new FixedRateTier(37, 293, 3512);
        rateTable[36] = new FixedRateTier(38, 296, 3544);
        rateTable[37] = new FixedRateTier(39, 298, 3576);
        rateTable[38] = new FixedRateTier(40, 301, 3608);
        rateTable[39] = new FixedRateTier(41, 304, 3640);
        rateTable[40] = new FixedRateTier(42, 306, 3672);
        rateTable[41] = new FixedRateTier(43, 309, 3704);
        rateTable[42] = new FixedRateTier(44, 312, 3736);
        rateTable[43] = new FixedRateTier(45, 314, 3768);
        rateTable[44] = new FixedRateTier(46, 317, 3800);
        rateTable[45] = new FixedRateTier(47, 320, 3832);
        rateTable[46] = new FixedRateTier(48, 322, 3864);
        rateTable[47] = new FixedRateTier(49, 325, 3896);
        rateTable[48] = new FixedRateTier(50, 328, 3928);
        // The last entry breaks the ascending run with 0 as its first value. It also holds the
        // largest second and third values, 340 and 4080, and sits after the row for 50.
        rateTable[49] = new FixedRateTier(0, 340, 4080);

        // Callers get a new array each time, so changes they make to it never reach later calls.
        return rateTable;
    }

}
