/*
 * Packs many unrelated orderings into one Comparator and picks the branch by kind. Each branch
 * casts both arguments to the type it expects, so pairing a kind with the wrong type throws.
 * Several branches sort descending by swapping operands or negating results, and they break ties
 * key by key. Kind 21 builds new comparators of kinds 24 and 25, and any kind outside 0 to 28
 * falls to the last branch.
 */
package sortkeys

import androidx.compose.ui.node.a_2
import com.adsurge.adn.caching.AdMeta
import com.adsurge.adn.caching.CachedAd
import com.adsurge.adn.ordering.Sorter
import com.adsurge.adn.sorting.AdSorter
import comparison.SortKey
import comparison.SortKeyFactory
import grouping.GroupEntry
import grouping.GroupItem
import indexing.Entry
import indexing.Group
import io.ViewState
import io.bidmachine.media3.common.b_2
import listing.SortItem
import matching.Matcher
import media.MediaItem
import ranking.Rank
import rows.Row
import scoring.Candidate
import scoring.Score
import selection.Bucket
import selection.Item
import selection.SortConstants
import selection.SortEntry
import state.StateItem
import java.util.Collections

/** Comparator whose ordering is selected by [kind]. */
class SortComparator(val kind: Int) : Comparator<Any?> {
    /**
     * Follows the Comparator sign convention. All branches except kind 20 cast their arguments to
     * non-null types, so a null argument throws.
     */
    override fun compare(first: Any?, second: Any?): Int {
        when (kind) {
            0 -> {
                return (first as ContentSpec).order.compareTo((second as ContentSpec).order)
            }
            1 -> {
                return AdSorter.compareFirst(first as AdSorter.AdEntry, second as AdSorter.AdEntry)
            }
            2 -> {
                return AdSorter.compareSecond(first as AdSorter.AdEntry, second as AdSorter.AdEntry)
            }
            3 -> {
                val item = first as SortItem
                val other = second as SortItem
                val result = item.rank.compareTo(other.rank)
                // Ascending by rank, with name as the tie-breaker: two ranks of 2 named "b" and
                // "a" give a positive result, so "a" sorts first.
                return if (result == 0) item.name.compareTo(other.name) else result
            }
            4 -> {
                return (first as StateItem).order.compareTo((second as StateItem).order)
            }
            5 -> {
                val rank = first as Rank
                // The operands are swapped so higher scores come first: scores 9 and 4 give
                // 4.compareTo(9), which is negative, so the 9 sorts first.
                return (second as Rank).score.compareTo(rank.score)
            }
            6 -> {
                val state = first as ViewState
                val other = second as ViewState
                // Priority is descending, while title and then tag are ascending tie-breakers.
                var result = other.priority.compareTo(state.priority)
                if (result == 0) {
                    result = state.title.compareTo(other.title)
                    if (result == 0) {
                        result = state.tag.compareTo(other.tag)
                    }
                }
                return result
            }
            7 -> {
                val state = first as ViewState
                val other = second as ViewState
                // Unlike kind 6, every key here is descending, including title and tag, and the
                // first key is level instead of priority.
                var result = other.level.compareTo(state.level)
                if (result == 0) {
                    result = other.title.compareTo(state.title)
                    if (result == 0) {
                        result = other.tag.compareTo(state.tag)
                    }
                }
                return result
            }
            8 -> {
                return (first as String).compareTo(second as String)
            }
            9 -> {
                return (first as GroupItem).info.index.compareTo((second as GroupItem).info.index)
            }
            10 -> {
                return (first as GroupEntry).order.compareTo((second as GroupEntry).order)
            }
            11 -> {
                val node = first as a_2
                val otherNode = second as a_2
                val y = node.y.n.y
                val otherY = otherNode.y.n.y
                // Orders by the nested y value and uses n() only when those values are equal.
                return if (y == otherY) node.n().compareTo(otherNode.n()) else y.compareTo(otherY)
            }
            12 -> {
                return CachedAd.compare(first as AdMeta, second as AdMeta)
            }
            13 -> {
                // Negating the result turns ascending order into descending order of score value.
                return -(first as Candidate).score.value.compareTo((second as Candidate).score.value)
            }
            14 -> {
                return -(first as Score).value.compareTo((second as Score).value)
            }
            15 -> {
                return (first as Matcher).key.compareWith((second as Matcher).key)
            }
            16 -> {
                return (first as Group).info.index.compareTo((second as Group).info.index)
            }
            17 -> {
                return (first as Entry).order.compareTo((second as Entry).order)
            }
            18 -> {
                val item = first as MediaItem
                // Descending by index: a first index of 2 and a second of 5 give 3, so the first
                // item sorts after the second.
                return (second as MediaItem).index - item.index
            }
            19 -> {
                val firstValue = first as Int
                val secondValue = second as Int
                // A value of -1 sorts before every other value, and two -1 values are equal. Other
                // values compare by difference: (-1, 5) gives -1 and (3, 7) gives -4.
                return if (firstValue == -1) {
                    if (secondValue != -1) -1 else 0
                } else if (secondValue == -1) 1 else firstValue - secondValue
            }
            20 -> {
                // Every pair is treated as equal; the constants holder is still read first.
                SortConstants.NONE
                return 0
            }
            21 -> {
                val firstList = first as List<*>
                val secondList = second as List<*>
                // Chains three steps: the lists' maxima chosen by kind 24, then the two sizes
                // through withSize, then the maxima chosen and compared by kind 25. Both lists
                // must be non-empty, because Collections.max throws on an empty collection.
                return SortKey.fromResult(SortEntry.compare(Collections.max(firstList, SortComparator(24)) as SortEntry, Collections.max(secondList, SortComparator(24)) as SortEntry)).withSize(firstList.size, secondList.size).compare(Collections.max(firstList, SortComparator(25)) as SortEntry, Collections.max(secondList, SortComparator(25)) as SortEntry, SortComparator(25)).result()
            }
            22 -> {
                // The elements are compared by their natural ordering to find each maximum.
                @Suppress("UNCHECKED_CAST")
                val firstList = first as List<Comparable<Any>>
                @Suppress("UNCHECKED_CAST")
                val secondList = second as List<Comparable<Any>>
                // Each list must be non-empty, and its largest element must be a Bucket, or the
                // max or the cast throws.
                return (Collections.max(firstList) as Bucket).compareWith(Collections.max(secondList) as Bucket)
            }
            23 -> {
                val firstList = first as List<*>
                val secondList = second as List<*>
                // Compares only the first element of each list, and an empty list throws.
                return (firstList[0] as Item).compareWith(secondList[0] as Item)
            }
            24 -> {
                return SortEntry.compare(first as SortEntry, second as SortEntry)
            }
            25 -> {
                val entry = first as SortEntry
                val other = second as SortEntry
                val descending = entry.descending
                val position = entry.position
                // Both orders depend only on the first entry's flags. The order is NONE only when
                // that entry is both descending and pinned.
                val order = if (descending && entry.pinned) SortConstants.NONE else SortConstants.NONE.reversed()
                val positionOrder = if (entry.options.enabled) SortConstants.NONE.reversed() else SortConstants.LAST
                // The keys are chained as position under positionOrder, then label under order,
                // then position again under order.
                return SortKeyFactory.START.compare(position, other.position, positionOrder).compare(entry.label, other.label, order).compare(position, other.position, order).result()
            }
            26 -> {
                return Sorter.Key.compare(first as Sorter.Key, second as Sorter.Key)
            }
            27 -> {
                val row = first as Row
                val other = second as Row
                // Uses the same keys and directions as kind 6, applied to Row instead of
                // ViewState.
                var result = other.priority.compareTo(row.priority)
                if (result == 0) {
                    result = row.title.compareTo(other.title)
                    if (result == 0) {
                        result = row.tag.compareTo(other.tag)
                    }
                }
                return result
            }
            28 -> {
                val row = first as Row
                val other = second as Row
                // Mirrors kind 7 for Row, with level, title and tag all descending.
                var result = other.level.compareTo(row.level)
                if (result == 0) {
                    result = other.title.compareTo(row.title)
                    if (result == 0) {
                        result = other.tag.compareTo(row.tag)
                    }
                }
                return result
            }
            else -> {
                val item = first as b_2
                // Reached for any kind outside 0 to 28. It orders by j descending, computed by
                // subtraction.
                return (second as b_2).j - item.j
            }
        }
    }
}
