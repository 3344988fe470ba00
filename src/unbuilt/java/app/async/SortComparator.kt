/*
 * Puts many unrelated orderings behind one Comparator, with the rule picked by kind at
 * construction; any kind above 28 orders Node values. Each branch casts both arguments to its
 * expected type, so pairing a kind with other values throws a ClassCastException. Kind 5 builds
 * fresh kind 7 and kind 8 instances to pick and compare the best candidate of each list.
 */
package app.async

import chains.ComparisonStart
import chains.ComparisonSteps

import com.applovin.impl.e8_2
import com.applovin.impl.f8_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.i0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.q_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.x_2

import files.FileNaming
import nodes.Node
import ranking.WeightedEntry
import records.KeyedRecord
import records.Record
import scoring.ScoredItem
import tracks.FormatCandidate
import tracks.ListedTrack
import tracks.QualityTrack
import tracks.RankedTrack
import tracks.SelectionOrderings

import java.io.File
import java.util.Collections
import java.util.Comparator

class SortComparator(private val kind: Int) : Comparator<Any?> {
    override fun compare(left: Any?, right: Any?): Int {
        return when (kind) {
            0 -> {
                val a = left as ByteArray
                val b = right as ByteArray
                // Shorter arrays sort first whatever their content; only arrays of equal length
                // are compared element by element.
                if (a.size == b.size) {
                    var i = 0
                    while (i < a.size) {
                        // Bytes are signed, so 0x80 reads as -128 and sorts before 0x01. For
                        // example, [1, 2] against [1, 5] returns 2 - 5 = -3.
                        val av = a[i].toInt()
                        val bv = b[i].toInt()
                        if (av != bv) return av - bv
                        i = i + 1
                    }
                    0
                } else {
                    a.size - b.size
                }
            }
            1 -> {
                val a = left as androidx.media3.common.b_2
                val b = right as androidx.media3.common.b_2
                // The operands are swapped, so larger i values come first.
                b.i - a.i
            }
            2 -> {
                val a = left as Int
                val b = right as Int
                // -1 sorts before every other value
                if (a == -1) {
                    if (b == -1) 0 else -1
                } else {
                    // Other values ascend by difference, so sorting [3, -1, 1] gives [-1, 1, 3].
                    if (b == -1) 1 else a - b
                }
            }
            // Each list must hold at least one RankedTrack, and only the rank of element 0 decides
            // the order.
            3 -> Integer.compare(((left as List<*>)[0] as RankedTrack).rank, ((right as List<*>)[0] as RankedTrack).rank)
            4 -> {
                val a = left as List<QualityTrack>
                val b = right as List<QualityTrack>
                // Collections.max throws NoSuchElementException on an empty list, so both lists
                // must be non-empty; each list is represented by its natural maximum.
                Collections.max(a).compareWith(Collections.max(b))
            }
            5 -> {
                val a = left as List<*>
                val b = right as List<*>
                // Takes the best candidate of each list under kind 7's preference order, then
                // compares the two with that same preference.
                val a1 = FormatCandidate.comparePreferences(Collections.max(a, SortComparator(7)) as FormatCandidate, Collections.max(b, SortComparator(7)) as FormatCandidate)
                val a2 = ComparisonSteps.fromResult(a1)
                // List sizes are fed as the next step, then the kind 8 maxima of both lists,
                // compared by kind 8 itself.
                val a3 = a2.compareInts(a.size, b.size)
                val a4 = a3.compareUsing(Collections.max(a, SortComparator(8)) as FormatCandidate, Collections.max(b, SortComparator(8)) as FormatCandidate, SortComparator(8))
                val a5 = a4.result()
                a5
            }
            6 -> {
                val a = left as List<*>
                val b = right as List<*>
                (a[0] as ListedTrack).compareWith(b[0] as ListedTrack)
            }
            7 -> FormatCandidate.comparePreferences(left as FormatCandidate, right as FormatCandidate)
            8 -> {
                val a = left as FormatCandidate
                val b = right as FormatCandidate
                val a1 = a.meetsConstraints
                val a2 = a.secondaryMetric
                // Only the left candidate's flags choose the ordering: valueOrdering is kept when
                // both constraints and capabilities are met, and otherwise it is inverted.
                val h1 = if (a1 && a.meetsCapabilities) SelectionOrderings.valueOrdering else SelectionOrderings.valueOrdering.inverted()
                val h2 = h1
                // Primary metrics are compared first and secondary metrics next, both under the
                // ordering picked above.
                var a3 = ComparisonStart.active.compareUsing(a.primaryMetric, b.primaryMetric, h2)
                val a4 = a3.compareUsing(a2, b.secondaryMetric, h2)
                val a5 = a4.result()
                a5
            }
            9 -> {
                val a = left as WeightedEntry
                val b = right as WeightedEntry
                // Ascending by order; for example, orders 2 and 7 give -5, so the first sorts
                // ahead.
                a.order - b.order
            }
            10 -> {
                val a = left as WeightedEntry
                val b = right as WeightedEntry
                a.weight.compareTo(b.weight)
            }
            // Kinds 11 to 13 cast both arguments to the types the external call expects and return
            // its result unchanged.
            11 -> com.adsurge.adn.Q.e_2.a_2.a(left as com.adsurge.adn.Q.e_2.a_2, right as com.adsurge.adn.Q.e_2.a_2)
            12 -> com.adsurge.adn.Q.h_2.a(left as com.adsurge.adn.Q.d_2, right as com.adsurge.adn.Q.d_2)
            13 -> e8_2.b(left as f8_2, right as f8_2)
            14 -> {
                val fileA = left as File
                val fileB = right as File
                val modifiedB = fileB.lastModified()
                val modifiedA = fileA.lastModified()
                // Newest first: with B at 200 and A at 100 the result is positive, placing B
                // ahead. File.lastModified returns 0 for a missing file, so such files sort last.
                modifiedB.compareTo(modifiedA)
            }
            // Each argument must be a KeyedRecord; keys ascend by their natural compareTo.
            15 -> ((left as Record) as KeyedRecord).key.compareTo(((right as Record) as KeyedRecord).key)
            16 -> {
                val a = left as i0_2
                val b = right as i0_2
                // The value is taken from the right argument first, so larger results of x_2.i
                // come first.
                val a1 = x_2.i(b)
                val a2 = x_2.i(a)
                a1.compareTo(a2)
            }
            17 -> {
                val a = left as q_2
                val b = right as q_2
                // Same descending order, but applied to each argument's h field.
                val a1 = x_2.i(b.h)
                val a2 = x_2.i(a.h)
                a1.compareTo(a2)
            }
            18 -> {
                val a = left as ScoredItem
                val b = right as ScoredItem
                // Highest score first, because the right score is compared against the left.
                b.score.compareTo(a.score)
            }
            // Kinds 19 to 26 likewise cast the arguments and return whatever the external call
            // gives.
            19 -> com.adsurge.adn.r.b_2.a(left as com.adsurge.adn.a.m_2, right as com.adsurge.adn.a.m_2)
            20 -> com.adsurge.adn.r.c_2.i_2.a(left as List<*>, right as List<*>)
            21 -> com.adsurge.adn.r.c_2.b_2.a(left as List<*>, right as List<*>)
            22 -> com.adsurge.adn.r.c_2.g_2.a(left as List<*>, right as List<*>)
            23 -> com.adsurge.adn.r.c_2.a_2.a(left as List<*>, right as List<*>)
            24 -> com.adsurge.adn.r.c_2.a(left as Int, right as Int)
            25 -> com.adsurge.adn.r.c_2.i_2.a(left as com.adsurge.adn.r.c_2.i_2, right as com.adsurge.adn.r.c_2.i_2)
            26 -> com.adsurge.adn.r.c_2.i_2.b(left as com.adsurge.adn.r.c_2.i_2, right as com.adsurge.adn.r.c_2.i_2)
            27 -> {
                val fileA = left as File
                val fileB = right as File
                val nameA = fileA.name
                val nameB = fileB.name
                // File names in reverse lexicographic order, so b.txt sorts before a.txt.
                nameB.compareTo(nameA)
            }
            28 -> {
                val fileA = left as File
                val fileB = right as File
                val nameA = fileA.name
                val nameB = fileB.name
                // Only the first FileNaming.prefixLength characters count, and a shorter name
                // makes substring throw StringIndexOutOfBoundsException.
                val prefixA = nameA.substring(0, FileNaming.prefixLength)
                val prefixB = nameB.substring(0, FileNaming.prefixLength)
                prefixA.compareTo(prefixB)
            }
            else -> {
                val a = left as Node
                val b = right as Node
                // Any kind above 28 lands here and orders nodes ascending by info.order, so 4
                // comes before 9.
                Integer.compare(a.info.order, b.info.order)
            }
        }
    }
}
