/*
 * Comparator that orders elements descending by the selector's key, with null keys last, because
 * the keys go to compareNullable in swapped order.
 */
package comparison;

import java.util.Comparator;

import kotlin.jvm.functions.Function1;

public final class ReversedSelectorComparator implements Comparator {
    public final Function1 selector;

    public ReversedSelectorComparator(Function1 selector) {
        this.selector = selector;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // The selector runs for both elements on every comparison, with obj2's key computed first.
        return ComparableUtils.compareNullable((Comparable) selector.invoke(obj2), (Comparable) selector.invoke(obj));
    }
}
