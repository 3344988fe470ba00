/*
 * Bundles many small callbacks with no arguments into one Lambda type. Each instance holds one
 * captured value and a case index, and invoke() casts the captured value to the type its case
 * expects, then runs that case's body. Most cases forward a single call and return Unit, or build
 * a log message. A few do larger work: draining change sets under a lock, walking a tree of linked
 * nodes to find or refresh target nodes, or listing class-path roots by reading zip archives.
 * Instances share no state, and a captured value of the wrong type for its index fails at invoke
 * time with a ClassCastException.
 */
package o1

import android.text.Layout
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import bi.a2_2
import java.io.File
import java.io.IOException
import java.net.URI
import java.net.URL
import java.text.BreakIterator
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Locale
import kotlin.collections.CollectionsKt
import kotlin.jvm.internal.Lambda
import kotlin.text.StringsKt
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScopeKt
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.SupervisorKt
import p1.v1_2

/**
 * Lambda without parameters whose body is picked by [caseIndex]; [captured] is the value it works on.
 */
class SwitchLambda(
    @JvmField val captured: Any?,
    @JvmField val caseIndex: Int
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Builds an instance for case 4, with the given view stored as the captured value.
     */
    constructor(view: v1_2, source: p1.c0_2) : this(view, 4)

    /**
     * Needed because several cases cast the captured value to function types or generic
     * collections, and the JVM cannot check those type arguments at run time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // The index is fixed at construction. Any value outside 0 to 28, including negative ones,
        // falls through to the else branch, which expects a zp.o_2.
        return when (caseIndex) {
            // Reads the delegate's own p field and passes it to B on the object that a() returns.
            // B's result is dropped and the case yields Unit.
            0 -> {
                val delegate = captured as k0_2
                delegate.a().B(delegate.p)
                Unit
            }
            // The safe call means nothing runs when l is null, and the case still yields Unit.
            1 -> {
                (captured as u0_2).l?.x0()
                Unit
            }
            // The captured value must be a function that takes one argument; it is called with the
            // shared value u0_2.E and its result is dropped.
            2 -> {
                (captured as (Any?) -> Any?).invoke(u0_2.E)
                Unit
            }
            // Only builds and returns the message text with field b appended. Nothing is thrown
            // here, so the caller decides what to do with it.
            3 -> {
                "Check failed: view is completely clipped - " + (captured as kotlin.jvm.internal.k0_2).b
            }
            // Does nothing and yields Unit. The secondary constructor always selects this case.
            4 -> {
                Unit
            }
            // The captured producer is invoked on every call, so each invoke can see a different
            // file.
            5 -> {
                val file = (captured as bq.i_2).invoke() as File
                // The comparison is an exact, case-sensitive String equality against the text
                // preferences_pb.
                if (ks.q_2.j(file) == "preferences_pb") {
                    // The absolute form is returned, so the result does not depend on the working
                    // directory.
                    file.absoluteFile
                } else {
                    // Passes the file and both message fragments to g. The case then yields null.
                    com.mbridge.msdk.config.component.log.a_2.g(
                        file,
                        " does not match required extension for Preferences file: preferences_pb",
                        "File extension for file: "
                    )
                    null
                }
            }
            // Calls whatever listener getOnCloseClickListener() returns at the moment of the call;
            // no listener is stored ahead of time.
            6 -> {
                (captured as pp.d_2).getOnCloseClickListener().invoke()
                Unit
            }
            // The saver comes from the static q0.i_2.a, so every instance of this case uses the
            // same saver object.
            7 -> {
                val holder = captured as q0.a_2
                val saver = q0.i_2.a
                val value = holder.d
                // A non-null d is handed, together with the holder, to the saver's two-argument
                // function, and that function's result is returned. A null d calls s with the
                // message and yields null.
                if (value != null) {
                    (saver.b as (Any?, Any?) -> Any?).invoke(holder, value)
                } else {
                    wt.b_2.s("Value should be initialized")
                    null
                }
            }
            // Hands every element recorded in each scope map's change set to that map's onChanged
            // callback. It repeats the whole pass while r0.x_2.a(observer) reports true, so
            // anything recorded during a pass is picked up by a later pass.
            8 -> {
                val observer = captured as r0.x_2
                do {
                    // Locks on the container of scope maps. The flag c is checked and changed only
                    // while this lock is held.
                    synchronized(observer.f) {
                        // The lock is reentrant for the same thread, so the flag is what stops a
                        // nested drain: if a callback re-enters while c is true, the inner call
                        // skips the work.
                        if (!observer.c) {
                            observer.c = true
                            try {
                                val scopeMaps = observer.f
                                val size = scopeMaps.d
                                // With zero scope maps the body is skipped and only the outer
                                // repeat condition is evaluated.
                                if (size > 0) {
                                    val content = scopeMaps.b
                                    var i = 0
                                    do {
                                        val scopeMap = content[i] as r0.w_2
                                        val changedSet = scopeMap.g
                                        val onChanged = scopeMap.a
                                        val elements = changedSet.b
                                        val metadata = changedSet.a
                                        // The metadata holds one long per group of eight slots.
                                        // lastGroup is the index of the last group scanned; a
                                        // metadata array of 2 or fewer words gives a negative
                                        // value and skips the scan.
                                        val lastGroup = metadata.size - 2
                                        if (lastGroup >= 0) {
                                            var group = 0
                                            while (true) {
                                                var word = metadata[group]
                                                // Words whose masked test equals the mask are
                                                // skipped without looking at their bytes, so groups
                                                // with nothing to visit cost one check.
                                                if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                                    // Gives 8 for every group before lastGroup and 7 for
                                                    // lastGroup itself. For example, with lastGroup 1:
                                                    // group 0 has a negative difference, whose inverse
                                                    // shifted right by 31 is 0, giving 8; group 1 has a
                                                    // difference of 0, its inverse is -1, shifted right
                                                    // by 31 that is 1, giving 7.
                                                    val slots = 8 - ((group - lastGroup).inv() ushr 31)
                                                    for (slot in 0 until slots) {
                                                        // a byte below 0x80 marks an occupied slot
                                                        if ((word and 0xffL) < 128L) {
                                                            // The element index is the group number times eight
                                                            // plus the slot, so group 2, slot 3 reads element
                                                            // 19.
                                                            onChanged.invoke(elements[(group shl 3) + slot])
                                                        }
                                                        // Moves the next slot's byte into the low eight bits
                                                        // for the following iteration.
                                                        word = word shr 8
                                                    }
                                                    // Only the last group has fewer than eight slots, so
                                                    // this stops the scan right after it.
                                                    if (slots != 8) {
                                                        break
                                                    }
                                                }
                                                // Stops once lastGroup has been visited, whether or
                                                // not that word held any occupied slot.
                                                if (group == lastGroup) {
                                                    break
                                                }
                                                group++
                                            }
                                        }
                                        // Called after the set's elements have been delivered, so
                                        // it runs only once the callbacks for that scope map have
                                        // returned.
                                        changedSet.b()
                                    } while (++i < size)
                                }
                            } finally {
                                // Clearing the flag in finally means an exception thrown from
                                // onChanged cannot leave the observer stuck, with every later
                                // drain skipped.
                                observer.c = false
                            }
                        }
                    }
                } while (r0.x_2.a(observer))
                Unit
            }
            9 -> {
                // Builds a new h8.c_2 around the captured value with 1 as its second argument and
                // returns it.
                h8.c_2(captured as tc.a_2, 1)
            }
            10 -> {
                // A fresh supervisor job is created on every invoke, so each call returns a
                // separate scope. A failing child of a supervisor job does not cancel its
                // siblings.
                val job: CompletableJob = SupervisorKt.b()
                // The dispatcher is read from the captured object at invoke time, not when the
                // lambda was created.
                val dispatcher: CoroutineDispatcher = (captured as ul.b0_2).a_5
                CoroutineScopeKt.a(kotlin.coroutines.e_2.d(job as JobSupport, dispatcher))
            }
            11 -> {
                val value = (captured as ul.v0_2).c
                // A null or empty string yields null without calling m.
                if (value != null && value.length != 0) {
                    try {
                        // Returns straight out of invoke with m's result. Any Throwable from m is
                        // passed to q and the case then yields null.
                        return a.a_2.m(value)
                    } catch (error: Throwable) {
                        el.a_2.d.q(error)
                    }
                }
                null
            }
            // Runs the captured task on the calling thread and yields Unit.
            12 -> {
                (captured as ha.a_2).run()
                Unit
            }
            // Runs the captured object synchronously on the calling thread and yields Unit.
            13 -> {
                (captured as io.bidmachine.e_2).run()
                Unit
            }
            // Dismisses the captured object and yields Unit.
            14 -> {
                (captured as up.b_2).dismiss()
                Unit
            }
            // Yields true at once when d(w.j.a) is true. Otherwise it yields true only if some
            // ancestor ViewGroup of the resolved view asks for its children's pressed state to be
            // delayed.
            15 -> {
                val clickable = captured as v.n_2
                if (!(clickable.d(w.j.a) as Boolean)) {
                    v.p_2.b
                    // The walk starts from the parent of the View that f0.o resolves for the
                    // captured node, not from that view itself.
                    var parent: ViewParent? = (f0.o(clickable, p1.m0_2.f) as View).parent
                    while (true) {
                        // Reaching the top of the hierarchy, or a parent that is not a ViewGroup,
                        // ends the search with false.
                        if (parent == null || parent !is ViewGroup) {
                            return false
                        }
                        if (parent.shouldDelayChildPressedState()) {
                            break
                        }
                        // Climbs one level; the loop runs until a match or the top of the
                        // hierarchy.
                        parent = parent.parent
                    }
                }
                true
            }
            // Runs the captured object's r callback and always yields true.
            16 -> {
                (captured as v.o_2).r.invoke()
                true
            }
            // Searches from the captured node for the first x0.l_2. It checks the node itself and
            // its delegates first, then the nodes below it. A match is converted through a0 or
            // through B with the fixed direction; a full search with no match yields false.
            17 -> {
                val self: t0.l_2 = captured as v.x_2
                val direction = x0.e_2.h
                var node: t0.l_2? = self.b
                var stack: j0.g_2? = null
                while (true) {
                    if (node == null) {
                        val root = self.b
                        // Only an attached node, one whose n is true, may have its children
                        // searched. A detached one calls v and returns null.
                        if (root.n) {
                            // An explicit stack with room for 16 entries replaces recursion, so
                            // deep trees do not grow the call stack.
                            val branches = j0.g_2(arrayOfNulls<t0.l_2>(16))
                            val child = root.g
                            if (child == null) {
                                f0.b(branches, root)
                            } else {
                                branches.b(child)
                            }
                            while (branches.i()) {
                                // Takes the entry at index d - 1, the most recently added one,
                                // which gives a depth-first order.
                                val last = branches.k(branches.d - 1) as t0.l_2
                                // When bit 0x400 of e is clear, the popped node is handed back to
                                // f0.b with the stack, in the same way as the root when it has no
                                // child, instead of being searched.
                                if ((last.e and 0x400) == 0) {
                                    f0.b(branches, last)
                                    continue
                                }
                                var branch: t0.l_2? = last
                                while (branch != null) {
                                    // Follows g from the popped node to the first node whose d has
                                    // bit 0x400 set, searches that node's chain, and then stops
                                    // walking siblings.
                                    if ((branch.d and 0x400) != 0) {
                                        var nested: j0.g_2? = null
                                        while (branch != null) {
                                            if (branch is x0.l_2) {
                                                // The first x0.l_2 found ends the whole search. If
                                                // its n0() reports a, the result comes from a0;
                                                // otherwise it comes from B with argument 7 and
                                                // direction h.
                                                return if (branch.n0().a) a.a_2.a0(branch) else a2_2.B(branch, 7, direction)
                                            }
                                            if ((branch.d and 0x400) != 0 && branch is m_2) {
                                                var delegate: t0.l_2? = branch.p
                                                var count = 0
                                                while (delegate != null) {
                                                    if ((delegate.d and 0x400) != 0) {
                                                        // Same delegate handling as the loop further down:
                                                        // one matching delegate replaces the current node in
                                                        // place, and two or more are moved onto the nested
                                                        // stack.
                                                        if (++count == 1) {
                                                            branch = delegate
                                                        } else {
                                                            if (nested == null) {
                                                                nested = j0.g_2(arrayOfNulls<t0.l_2>(16))
                                                            }
                                                            if (branch != null) {
                                                                nested.b(branch)
                                                                branch = null
                                                            }
                                                            nested.b(delegate)
                                                        }
                                                    }
                                                    delegate = delegate.g
                                                }
                                                if (count == 1) {
                                                    continue
                                                }
                                            }
                                            branch = f0.e(nested)
                                        }
                                        break
                                    }
                                    branch = branch.g
                                }
                            }
                            // Every branch was searched without finding an x0.l_2.
                            return false
                        }
                        wt.b_2.v("visitChildren called on an unattached node")
                        return null
                    }
                    if (node is x0.l_2) {
                        return if (node.n0().a) a.a_2.a0(node) else a2_2.B(node, 7, direction)
                    }
                    // Steps into a delegating node's chain p, then g, counting the delegates whose
                    // d has bit 0x400 set. For example, with delegates A (bit set), B (clear) and
                    // C (set): A becomes the current node; then C raises the count to 2, so A and
                    // C are both pushed and the current node is cleared; the walk resumes from
                    // f0.e.
                    if ((node.d and 0x400) != 0 && node is m_2) {
                        var delegate: t0.l_2? = node.p
                        var count = 0
                        while (delegate != null) {
                            if ((delegate.d and 0x400) != 0) {
                                if (++count == 1) {
                                    node = delegate
                                } else {
                                    if (stack == null) {
                                        stack = j0.g_2(arrayOfNulls<t0.l_2>(16))
                                    }
                                    if (node != null) {
                                        stack.b(node)
                                        node = null
                                    }
                                    stack.b(delegate)
                                }
                            }
                            delegate = delegate.g
                        }
                        // Exactly one matching delegate is followed without touching the stack.
                        if (count == 1) {
                            continue
                        }
                    }
                    // Takes the next pending node from the stack. The walk ends once f0.e yields
                    // null.
                    node = f0.e(stack)
                }
                Unit
            }
            18 -> {
                // Builds an empty word collection with argument 10, reads the adapter's text and
                // text locale, and prepares a word BreakIterator for that locale over w1.c_2(text,
                // length).
                un.a_2.c
                val adapter = captured as v1.a_2
                val textLocale: Locale = adapter.a.h.getTextLocale()
                val text: CharSequence = adapter.d.b.getText()
                val words = un.a_2(10)
                val length = text.length
                if (text.length >= 0) {
                    // length is taken from text, so this range check passes for any text. The two
                    // messages for out-of-range indices are passed to s only when it fails, and
                    // the case then yields null.
                    if (length >= 0 && length <= text.length) {
                        val wordInstance = BreakIterator.getWordInstance(textLocale)
                        Math.max(0, -50)
                        Math.min(text.length, length + 50)
                        wordInstance.setText(w1.c_2(text, length))
                        // Returns the word collection once the iterator has its text.
                        return words
                    }
                    wt.b_2.s("input end index is outside the CharSequence")
                } else {
                    wt.b_2.s("input start index is outside the CharSequence")
                }
                null
            }
            19 -> {
                // Reads the captured object's Layout and returns a new w1.f_2 wrapping it.
                val layout: Layout = (captured as w1.r_2).b
                w1.f_2(layout)
            }
            // Processes the manager's three pending sets in a fixed order: properties nodes
            // collect affected targets, event nodes get a new state, then targets are refreshed.
            // Each set is emptied after its pass, and the method finishes by checking that all
            // three are empty.
            20 -> {
                val inactive = x0.k_2.Inactive
                val manager = captured as aj.r0_2
                val propertiesNodes = manager.f as LinkedHashSet<Any?>
                val eventNodes = manager.e as LinkedHashSet<x0.b_2>
                val targets = manager.d as LinkedHashSet<x0.l_2>
                // First pass: every x0.l_2 reachable from an attached properties node is added to
                // targets. The search covers the node's own delegate chain and then the nodes
                // below it, and never goes below a target it has already found.
                val iterator = propertiesNodes.iterator()
                while (iterator.hasNext()) {
                    val propertiesNode = (iterator.next() as x0.g_2) as t0.l_2
                    val start = propertiesNode.b
                    // Detached properties nodes contribute nothing and are dropped when the set is
                    // cleared.
                    if (!start.n) {
                        continue
                    }
                    var node: t0.l_2? = start
                    var stack: j0.g_2? = null
                    while (node != null) {
                        if (node is x0.l_2) {
                            // A target found here is recorded and the walk moves on through
                            // f0.e(stack); its delegates are not inspected.
                            targets.add(node)
                        } else if ((node.d and 0x400) != 0 && node is m_2) {
                            // Same delegate handling as elsewhere: one delegate with bit 0x400 in
                            // d is followed in place, and two or more are pushed onto the stack
                            // and resumed through f0.e.
                            var delegate: t0.l_2? = node.p
                            var count = 0
                            while (delegate != null) {
                                if ((delegate.d and 0x400) != 0) {
                                    if (++count == 1) {
                                        node = delegate
                                    } else {
                                        if (stack == null) {
                                            stack = j0.g_2(arrayOfNulls<t0.l_2>(16))
                                        }
                                        if (node != null) {
                                            stack.b(node)
                                            node = null
                                        }
                                        stack.b(delegate)
                                    }
                                }
                                delegate = delegate.g
                            }
                            if (count == 1) {
                                continue
                            }
                        }
                        node = f0.e(stack)
                    }
                    val root = propertiesNode.b
                    if (!root.n) {
                        wt.b_2.v("visitChildren called on an unattached node")
                        return null
                    }
                    // Children are searched depth-first with the same stack scheme as case 17, but
                    // every target is collected rather than returned.
                    val branches = j0.g_2(arrayOfNulls<t0.l_2>(16))
                    val child = root.g
                    if (child == null) {
                        f0.b(branches, root)
                    } else {
                        branches.b(child)
                    }
                    while (branches.i()) {
                        val last = branches.k(branches.d - 1) as t0.l_2
                        // A popped node whose e lacks bit 0x400 is handed back to f0.b instead of
                        // being searched.
                        if ((last.e and 0x400) == 0) {
                            f0.b(branches, last)
                            continue
                        }
                        var branch: t0.l_2? = last
                        while (branch != null) {
                            // Only the first node along the g chain that has bit 0x400 in d is
                            // searched, and then the sibling walk stops.
                            if ((branch.d and 0x400) != 0) {
                                var nested: j0.g_2? = null
                                while (branch != null) {
                                    if (branch is x0.l_2) {
                                        targets.add(branch)
                                    } else if ((branch.d and 0x400) != 0 && branch is m_2) {
                                        var delegate: t0.l_2? = branch.p
                                        var count = 0
                                        while (delegate != null) {
                                            if ((delegate.d and 0x400) != 0) {
                                                if (++count == 1) {
                                                    branch = delegate
                                                } else {
                                                    if (nested == null) {
                                                        nested = j0.g_2(arrayOfNulls<t0.l_2>(16))
                                                    }
                                                    if (branch != null) {
                                                        nested.b(branch)
                                                        branch = null
                                                    }
                                                    nested.b(delegate)
                                                }
                                            }
                                            delegate = delegate.g
                                        }
                                        if (count == 1) {
                                            continue
                                        }
                                    }
                                    branch = f0.e(nested)
                                }
                                break
                            }
                            branch = branch.g
                        }
                    }
                }
                // Cleared before the event pass, so the event pass can already add targets to sets
                // the first pass has finished with.
                propertiesNodes.clear()
                val changedTargets = LinkedHashSet<x0.l_2>()
                // Second pass: each event node gets a state computed from the targets around it,
                // unless one of those targets is already pending and will be refreshed in the
                // third pass.
                for (eventNode in eventNodes) {
                    val eventModifierNode = eventNode as t0.l_2
                    val start = eventModifierNode.b
                    if (!start.n) {
                        // A detached event node is set to Inactive without any search.
                        eventNode.b0(inactive)
                    } else {
                        // needsStateUpdate becomes false as soon as one of the node's targets is
                        // in the pending set. hasMultipleTargets becomes true when a second target
                        // is seen, and lastTarget holds the most recent one.
                        var needsStateUpdate = true
                        var hasMultipleTargets = false
                        var lastTarget: x0.l_2? = null
                        var stack: j0.g_2? = null
                        var node: t0.l_2? = start
                        while (node != null) {
                            if (node is x0.l_2) {
                                if (lastTarget != null) {
                                    hasMultipleTargets = true
                                }
                                // A pending target is recorded in changedTargets, so the third
                                // pass reports it even if its own state does not change.
                                if (targets.contains(node)) {
                                    changedTargets.add(node)
                                    needsStateUpdate = false
                                }
                                lastTarget = node
                            } else if ((node.d and 0x400) != 0 && node is m_2) {
                                var delegate: t0.l_2? = node.p
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.d and 0x400) != 0) {
                                        if (++count == 1) {
                                            node = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = j0.g_2(arrayOfNulls<t0.l_2>(16))
                                            }
                                            if (node != null) {
                                                stack.b(node)
                                                node = null
                                            }
                                            stack.b(delegate)
                                        }
                                    }
                                    delegate = delegate.g
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            node = f0.e(stack)
                        }
                        // The children are searched with the same depth-first stack as in the
                        // first pass, updating the same three tracking variables.
                        val root = eventModifierNode.b
                        if (!root.n) {
                            wt.b_2.v("visitChildren called on an unattached node")
                            return null
                        }
                        val branches = j0.g_2(arrayOfNulls<t0.l_2>(16))
                        val child = root.g
                        if (child == null) {
                            f0.b(branches, root)
                        } else {
                            branches.b(child)
                        }
                        while (branches.i()) {
                            val last = branches.k(branches.d - 1) as t0.l_2
                            if ((last.e and 0x400) == 0) {
                                f0.b(branches, last)
                                continue
                            }
                            var branch: t0.l_2? = last
                            while (branch != null) {
                                if ((branch.d and 0x400) != 0) {
                                    var nested: j0.g_2? = null
                                    while (branch != null) {
                                        if (branch is x0.l_2) {
                                            if (lastTarget != null) {
                                                hasMultipleTargets = true
                                            }
                                            if (targets.contains(branch)) {
                                                changedTargets.add(branch)
                                                needsStateUpdate = false
                                            }
                                            lastTarget = branch
                                        } else if ((branch.d and 0x400) != 0 && branch is m_2) {
                                            var delegate: t0.l_2? = branch.p
                                            var count = 0
                                            while (delegate != null) {
                                                if ((delegate.d and 0x400) != 0) {
                                                    if (++count == 1) {
                                                        branch = delegate
                                                    } else {
                                                        if (nested == null) {
                                                            nested = j0.g_2(arrayOfNulls<t0.l_2>(16))
                                                        }
                                                        if (branch != null) {
                                                            nested.b(branch)
                                                            branch = null
                                                        }
                                                        nested.b(delegate)
                                                    }
                                                }
                                                delegate = delegate.g
                                            }
                                            if (count == 1) {
                                                continue
                                            }
                                        }
                                        branch = f0.e(nested)
                                    }
                                    break
                                }
                                branch = branch.g
                            }
                        }
                        // State choice: two or more targets give xl.b_2.v(eventNode), exactly one
                        // gives that target's o0(), and none gives Inactive. For example, one
                        // target that is not pending makes the event node take that target's
                        // current o0() value.
                        if (needsStateUpdate) {
                            eventNode.b0(
                                if (hasMultipleTargets) {
                                    xl.b_2.v(eventNode)
                                } else if (lastTarget != null) {
                                    lastTarget.o0()
                                } else {
                                    inactive
                                }
                            )
                        }
                    }
                }
                eventNodes.clear()
                // Third pass: each attached target is refreshed through p0(). C is called when
                // o0() changed across p0(), or when the target was recorded in changedTargets
                // during the event pass.
                for (target in targets) {
                    if (target.n) {
                        val previousState = target.o0()
                        target.p0()
                        // For example, a target whose o0() value is the same before and after
                        // p0(), and that is not in changedTargets, is skipped without calling C.
                        if (previousState == target.o0() && !changedTargets.contains(target)) {
                            continue
                        }
                        xl.b_2.C(target)
                    }
                }
                targets.clear()
                changedTargets.clear()
                // All three sets were cleared above, so any entry found here was added while the
                // pass ran. The checks run in the order properties, event, target; the first
                // non-empty set has its message passed to v, and invoke returns null instead of
                // Unit.
                if (propertiesNodes.isEmpty()) {
                    if (eventNodes.isEmpty()) {
                        if (targets.isEmpty()) {
                            return Unit
                        }
                        wt.b_2.v("Unprocessed FocusTarget nodes")
                    } else {
                        wt.b_2.v("Unprocessed FocusEvent nodes")
                    }
                } else {
                    wt.b_2.v("Unprocessed FocusProperties nodes")
                }
                null
            }
            // Calls n0() on the captured target and drops the result.
            21 -> {
                (captured as x0.l_2).n0()
                Unit
            }
            // The SQL text is obtained before a() and b() are called on the database holder. Only
            // then is the writable database requested and j run with that text; j's result is
            // returned.
            22 -> {
                val callback = captured as x7.n_2
                val sql = callback.b()
                val database = callback.a
                database.a()
                database.b()
                database.g().getWritableDatabase().j(sql)
            }
            // Lists class-path roots as pairs. Directory roots come first, one for each file: URL
            // of the empty resource name. Jar roots follow, one for each jar that holds a
            // META-INF/MANIFEST.MF, read through its zip central directory.
            23 -> {
                val fileSystem = captured as xt.f_2
                val classLoader: ClassLoader = fileSystem.b
                val system = fileSystem.c
                val list = ArrayList<Any?>()
                for (url: URL in Collections.list(classLoader.getResources(""))) {
                    // URLs with any protocol other than file are skipped, so resources served from
                    // inside jars are not listed here.
                    val pair: Pair<Any?, Any?>? = if (url.protocol != "file") {
                        null
                    } else {
                        wt.y_2.c
                        val uri = url.toURI()
                        system to un.e_2.C(File(uri))
                    }
                    if (pair != null) {
                        list.add(pair)
                    }
                }
                val jarList = ArrayList<Any?>()
                for (url: URL in Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))) {
                    val spec = url.toString()
                    var pair: Pair<Any?, Any?>? = null
                    // Only manifests inside local jars count. For example, a URL of
                    // jar:file:/x/app.jar!/META-INF/MANIFEST.MF keeps file:/x/app.jar after the
                    // first four characters and everything from the separator onward are cut off.
                    if (kotlin.text.v_2.q(spec, "jar:file:", false)) {
                        val separator = StringsKt.L(0, 6, spec, "!")
                        // When L finds no separator it returns -1, and the URL is skipped.
                        if (separator != -1) {
                            wt.y_2.c
                            val uri = URI.create(spec.substring(4, separator))
                            val zipPath = un.e_2.C(File(uri))
                            val predicate = xt.e_2.d
                            val handle = system.j(zipPath)
                            try {
                                // Under the ZIP format the end-of-central-directory record is at
                                // least 22 bytes long and sits at the end of the file, so the
                                // backward scan starts 22 bytes before the end. Files shorter than
                                // that are rejected.
                                var scanOffset = handle.size() - 22
                                if (scanOffset < 0L) {
                                    throw IOException("not a zip: size=" + handle.size())
                                }
                                // The record may be followed by a comment of up to 65535 bytes, so
                                // the scan looks back at most 65536 bytes. For example, a
                                // 1000-byte file starts at offset 978 and may scan down to 0.
                                val stopOffset = Math.max(scanOffset - 65536L, 0L)
                                var entryIndex = 0L
                                while (true) {
                                    // look for the end of central directory record, scanning backwards
                                    var eocdRecord: d6.n_2? = null
                                    var commentLength = 0
                                    val eocdSource = wt.b0_2(handle.g(scanOffset))
                                    try {
                                        // Compares against the end-of-central-directory signature.
                                        // At any other offset this read finds nothing and the scan
                                        // moves one byte back.
                                        if (eocdSource.readIntLe() == 101010256) {
                                            val diskNumber = eocdSource.readShortLe().toInt() and 0xffff
                                            val diskWithCentralDir = eocdSource.readShortLe().toInt() and 0xffff
                                            val entryCount = (eocdSource.readShortLe().toInt() and 0xffff).toLong()
                                            // The entry count on this disk must equal the total
                                            // entry count, and both disk numbers must be zero.
                                            // Archives split across several files are refused.
                                            if (entryCount != (eocdSource.readShortLe().toInt() and 0xffff).toLong()
                                                || diskNumber != 0 || diskWithCentralDir != 0
                                            ) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            // Skips the 4-byte central directory size, which is
                                            // not needed here.
                                            eocdSource.skip(4L)
                                            // The offset is stored as an unsigned 32-bit value, so
                                            // it is masked before widening to a long.
                                            val centralDirOffset = eocdSource.readIntLe().toLong() and 0xffffffffL
                                            commentLength = eocdSource.readShortLe().toInt() and 0xffff
                                            eocdRecord = d6.n_2(entryCount, centralDirOffset, commentLength)
                                            // Reads past the trailing comment; its text is not
                                            // kept.
                                            eocdSource.readUtf8(commentLength.toLong())
                                        }
                                    } finally {
                                        eocdSource.close()
                                    }
                                    if (eocdRecord == null) {
                                        scanOffset += -1L
                                        if (scanOffset < stopOffset) {
                                            throw IOException("not a zip: end of central directory signature not found")
                                        }
                                        continue
                                    }
                                    // The classic record is used unless a ZIP64 locator directly
                                    // before it points to a ZIP64 record, which then supplies the
                                    // entry count and directory offset.
                                    var record: d6.n_2 = eocdRecord
                                    // Under the ZIP format the ZIP64 locator is 20 bytes long and
                                    // immediately precedes the classic record.
                                    val zip64LocatorOffset = scanOffset - 20
                                    if (zip64LocatorOffset > 0L) {
                                        // After the ZIP64 locator signature come the disk holding
                                        // the ZIP64 record, that record's offset, and the total
                                        // number of disks, which must be 1.
                                        wt.b0_2(handle.g(zip64LocatorOffset)).use { locator ->
                                            if (locator.readIntLe() == 117853008) {
                                                val diskWithZip64 = locator.readIntLe()
                                                val zip64EocdOffset = locator.readLongLe()
                                                if (locator.readIntLe() != 1 || diskWithZip64 != 0) {
                                                    throw IOException("unsupported zip: spanned")
                                                }
                                                // The ZIP64 record must begin with its own
                                                // signature; any other value aborts with both values
                                                // shown by xt.b_2.c.
                                                wt.b0_2(handle.g(zip64EocdOffset)).use { zip64Source ->
                                                    val signature = zip64Source.readIntLe()
                                                    if (signature != 101075792) {
                                                        val message = "bad zip: expected " + xt.b_2.c(101075792) +
                                                            " but was " + xt.b_2.c(signature)
                                                        throw IOException(message)
                                                    }
                                                    // Skips the 8-byte record size and the two 2-byte
                                                    // version fields.
                                                    zip64Source.skip(12L)
                                                    val diskNumber = zip64Source.readIntLe()
                                                    val diskWithCentralDir = zip64Source.readIntLe()
                                                    val entryCount = zip64Source.readLongLe()
                                                    if (entryCount != zip64Source.readLongLe()
                                                        || diskNumber != 0 || diskWithCentralDir != 0
                                                    ) {
                                                        throw IOException("unsupported zip: spanned")
                                                    }
                                                    // Skips the 8-byte central directory size and keeps
                                                    // the 64-bit directory offset; the comment length is
                                                    // taken from the classic record.
                                                    zip64Source.skip(8L)
                                                    val centralDirOffset = zip64Source.readLongLe()
                                                    record = d6.n_2(entryCount, centralDirOffset, commentLength)
                                                }
                                            }
                                        }
                                    }
                                    val entries = ArrayList<Any?>()
                                    // Reads exactly the number of entries the record declares, one
                                    // at a time through xt.b_2.d, starting at the central
                                    // directory offset.
                                    wt.b0_2(handle.g(record.b)).use { directory ->
                                        val entryCount = record.a
                                        while (entryIndex < entryCount) {
                                            val entry = xt.b_2.d(directory)
                                            // Every local header must lie before the central
                                            // directory; an entry that points at or past it aborts
                                            // the whole archive.
                                            if (entry.h >= record.b) {
                                                throw IOException("bad zip: local file header offset >= central directory offset")
                                            }
                                            // Only entries accepted by the predicate xt.e_2.d are
                                            // passed on to build the archive.
                                            if (predicate.invoke(entry) as Boolean) {
                                                entries.add(entry)
                                            }
                                            entryIndex += 1L
                                        }
                                    }
                                    // The kept entries are passed through xt.b_2.b before the
                                    // archive is built. The handle is closed once the listing is
                                    // complete, and any failure while closing is ignored.
                                    val archive = wt.k0_2(zipPath, system, xt.b_2.b(entries))
                                    try {
                                        handle.close()
                                    } catch (ignored: Throwable) {
                                    }
                                    pair = archive to xt.f_2.e
                                    break
                                }
                            } catch (error: Throwable) {
                                // On any failure the handle is closed first, a failure from close
                                // is passed to zr.e_2.a together with the original error, and the
                                // original error is rethrown. One bad jar therefore ends the whole
                                // invoke.
                                try {
                                    handle.close()
                                } catch (closeError: Throwable) {
                                    zr.e_2.a(error, closeError)
                                }
                                throw error
                            }
                        }
                    }
                    if (pair != null) {
                        jarList.add(pair)
                    }
                }
                // Directory pairs come before jar pairs in the returned list.
                list + jarList
            }
            24 -> {
                // Builds a label from the entry's name and its identity-style hash. For example, a
                // name of cache and a hash code of 255 give cache @ff.
                val entry = captured as m8.e_2
                val name = entry.c as String
                val hash = Integer.toHexString(entry.hashCode())
                name + " @" + hash
            }
            25 -> {
                val builder = StringBuilder("Cleanup is skipped due not existing eviction policy (free space ")
                // The nullable cast accepts a missing policy; in that case null is appended, so
                // the message ends in null%).
                val policy = captured as cq.a_2?
                builder.append(policy?.c).append("%)").toString()
            }
            // The first component of the captured Pair must be a String, or the cast fails.
            26 -> {
                "Return from cache: " + ((captured as Pair<*, *>).first as String)
            }
            // Puts each element of the captured list on its own line below the heading.
            27 -> {
                "Download and score stat:\n" + CollectionsKt.i(captured as ArrayList<*>, "\n", null, null, null, 62)
            }
            // Uses the captured value's string form, so a null holder prints as null.
            28 -> {
                "Unhold holder's media files, holder: " + captured
            }
            else -> {
                // Works like case 10, except the dispatcher is read through a() on the captured
                // object's a field. A new supervisor scope is created on each call.
                val job: CompletableJob = SupervisorKt.b()
                val dispatcher: CoroutineDispatcher = (captured as zp.o_2).a.a()
                CoroutineScopeKt.a(kotlin.coroutines.e_2.d(job as JobSupport, dispatcher))
            }
        }
    }
}
