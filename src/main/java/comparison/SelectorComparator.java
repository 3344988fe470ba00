/*
 * Comparator that orders elements ascending by the selector's key via compareNullable, so null
 * keys sort first; the selector runs for both elements on each comparison.
 */
package comparison;

import java.util.Comparator;

import kotlin.jvm.functions.Function1;

public final class SelectorComparator implements Comparator {
    public final Function1 selector;

    public SelectorComparator(Function1 selector) {
        this.selector = selector;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparableUtils.compareNullable((Comparable) selector.invoke(obj), (Comparable) selector.invoke(obj2));
    }
}
