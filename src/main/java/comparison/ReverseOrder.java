/*
 * Singleton comparator giving descending order by swapping the operands of compareTo. Its reversed
 * hands back NaturalOrder's singleton.
 */
package comparison;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

public final class ReverseOrder implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        Comparable comparable = (Comparable) obj;
        Comparable comparable2 = (Comparable) obj2;
        comparable.getClass();
        comparable2.getClass();
        // Swapping the arguments instead of negating the result also stays correct when compareTo
        // returns Integer.MIN_VALUE.
        return comparable2.compareTo(comparable);
    }

    @Override
    public Comparator reversed() {
        return NaturalOrder.INSTANCE;
    }
    @NotNull
    public static final ReverseOrder INSTANCE = new ReverseOrder();
}
