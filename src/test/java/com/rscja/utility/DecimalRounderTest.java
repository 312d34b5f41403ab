/*
 * Pins the rounding rules with concrete values. The text "2.675" gives 2.68 but the double 2.675
 * gives 2.67. -1.5 rounds away from zero to -2.0, and 1.125f, which a float holds exactly, gives
 * 1.13. Non-numeric text throws NumberFormatException.
 */
package com.rscja.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Rounding half up to a number of places; doubles round by their exact binary value. */
public class DecimalRounderTest {

    @Test
    public void roundsHalfUp() {
        assertEquals(2.68, DecimalRounder.roundString(2, "2.675"), 0);
        assertEquals(2.67, DecimalRounder.roundDouble(2, 2.675), 0);
        assertEquals(-2.0, DecimalRounder.roundDouble(0, -1.5), 0);
        assertEquals(1.13f, DecimalRounder.roundFloat(2, 1.125f), 0);
        assertEquals(7.0, DecimalRounder.roundLong(1, 7L), 0);
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericTextThrows() {
        DecimalRounder.roundString(2, "abc");
    }
}
