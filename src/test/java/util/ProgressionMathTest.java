/*
 * Checks progressionLast and its long form, which give the last element a stepped range from start
 * reaches without passing end: 1 to 10 by 2 gives 9, 10 to 1 by -2 gives 2, -10 to -6 by 3 gives
 * -7, and a zero step throws IllegalArgumentException.
 */
package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressionMathTest {
    @Test
    public void lastElementForBothStepSigns() {
        assertEquals(9, ProgressionMath.progressionLast(1, 10, 2));
        assertEquals(2, ProgressionMath.progressionLast(10, 1, -2));
        assertEquals(-7, ProgressionMath.progressionLast(-10, -6, 3));
        // With start 5 above end 3 and a positive step the range is empty, and the end, 3, is what
        // comes back.
        assertEquals(3, ProgressionMath.progressionLast(5, 3, 1));
        assertEquals(9L, ProgressionMath.progressionLastLong(1L, 10L, 2L));
        assertEquals(2L, ProgressionMath.progressionLastLong(10L, 1L, -2L));
    }

    @Test(expected = IllegalArgumentException.class)
    public void zeroStepThrows() {
        ProgressionMath.progressionLast(0, 5, 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void zeroStepThrowsForLong() {
        ProgressionMath.progressionLastLong(0L, 5L, 0L);
    }
}
