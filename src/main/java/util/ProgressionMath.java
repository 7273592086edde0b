/*
 * Computes, without looping, the last value a stepped progression reaches at or before its end
 * bound, for int and long. Each public method measures how far the end overshoots the step grid
 * anchored at the start, then moves the end back by that amount. The distance comes from
 * modDistance, built on a floor modulo that never returns a negative value for a positive divisor.
 */
package util;

public abstract class ProgressionMath {
   private static final int modDistance(int a, int b, int c) {
      // Difference of residues, normalised to [0, c); e.g. a=10, b=1, c=4 gives (2 - 1) mod 4 = 1.
      return floorMod(floorMod(a, c) - floorMod(b, c), c);
   }

   private static final long modDistanceLong(long a, long b, long c) {
      return floorModLong(floorModLong(a, c) - floorModLong(b, c), c);
   }

   // Last element of the progression from rangeStart toward rangeEnd with the given step.
   public static final int progressionLast(int rangeStart, int rangeEnd, int step) {
      if (step > 0) {
         if(rangeStart < rangeEnd) {
            // Example: start 1, end 10, step 4 gives distance 1, so the last element is 9 (1, 5,
            // 9).
            rangeEnd -= modDistance(rangeEnd, rangeStart, step);
         }
         return rangeEnd;
      } else {
         if (step < 0) {
            if(rangeStart > rangeEnd) {
               // Example: start 10, end 1, step -4 gives modDistance(10, 1, 4) = 1, so the last
               // element is 2 (10, 6, 2).
               rangeEnd += modDistance(rangeStart, rangeEnd, -step);
            }
            return rangeEnd;
         } else {
            throw new IllegalArgumentException("Step is zero.");
         }
      }
   }

   /**
    * Long form of progressionLast, with a as start, b as end and c as step.
    */
   public static final long progressionLastLong(long a, long b, long c) {
      if (c > 0L) {
         if(a < b) {
            b -= modDistanceLong(b, a, c);
         }
         return b;
      } else {
         if (c < 0L) {
            if(a > b) {
               b += modDistanceLong(a, b, -c);
            }
            return b;
         } else {
            throw new IllegalArgumentException("Step is zero.");
         }
      }
   }

   private static final int floorMod(int a, int b) {
      int mod = a % b;
      // Java's % keeps the dividend's sign, e.g. -3 % 4 is -3, which becomes 1 here.
      return mod < 0 ? mod + b : mod;
   }

   private static final long floorModLong(long a, long b) {
      long mod = a % b;
      return mod < 0L ? mod + b : mod;
   }
}
