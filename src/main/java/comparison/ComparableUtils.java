/*
 * Null-aware comparison: identical references, including two nulls, compare equal, and null sorts
 * before any non-null value.
 */
package comparison;

public class ComparableUtils {
    public ComparableUtils() {}

    public static int compareNullable(Comparable a, Comparable b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }

    public ComparableUtils(int i) {}
}
