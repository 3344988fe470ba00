/*
 * Singleton comparator that orders elements by their own compareTo. Its reversed returns
 * ReverseOrder's singleton, so the two switch between each other without allocating.
 */
package comparison;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

public final class NaturalOrder implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        Comparable comparable = (Comparable) obj;
        Comparable comparable2 = (Comparable) obj2;
        // A null element throws NullPointerException here, before compareTo runs.
        comparable.getClass();
        comparable2.getClass();
        return comparable.compareTo(comparable2);
    }

    @Override
    public Comparator reversed() {
        return ReverseOrder.INSTANCE;
    }
    @NotNull
    public static final NaturalOrder INSTANCE = new NaturalOrder();
}
