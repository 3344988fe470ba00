/*
 * Static helpers for the largest of several ints and the smaller of two Comparables.
 */
package comparison;

public class MathUtils extends ComparableUtils {
    public MathUtils() {
        super(0);
    }

    /**
     * With no values, the loop never runs and initial is returned unchanged.
     */
    public static int maxInt(int initial, int... values) {
        for (int value : values) {
            initial = Math.max(initial, value);
        }
        return initial;
    }

    public static Comparable minOf(Comparable a, Comparable b) {
        // These dereferences throw NullPointerException for a null argument; on a tie, a is
        // returned.
        a.getClass();
        b.getClass();
        return ((Comparable) a).compareTo(b) <= 0 ? a : b;
    }
}
