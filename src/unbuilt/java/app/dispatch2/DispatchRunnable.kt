/*
 * Runs one of many deferred actions on a stored target, chosen by an integer code and started
 * through Runnable.run. The pair is fixed at construction, and run() casts the target to the class
 * its branch expects, so a code paired with the wrong target fails with ClassCastException. Most
 * branches forward to a single method. A few carry their own logic: a lock-guarded pending
 * counter, font metadata loading reported to a callback, delivery of a pending player message, and
 * a pass that compares the current semantics tree with the stored snapshot, sends accessibility
 * events for each change and then replaces that snapshot.
 */
package app.dispatch2

import android.app.Activity
import android.graphics.Typeface
import android.os.Trace
import android.support.v4.media.session.e_2
import android.view.MotionEvent
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

import androidx.core.graphics.d_2

import com.adsurge.adn.j.M
import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.inmobi.media.W1
import com.inmobi.media.ko_2
import com.inmobi.media.pi_2
import com.inmobi.media.ui_2

import el.ErrorReporter

import io.CanvasView
import io.Refresher
import io.Updater
import io.bidmachine.nativead.view.VideoPlayerActivity

import app.listener.ProviderFactory

import app.util.Logger

import mm.PendingCounter

import app.rendering.CallbackAdapter

import app.dispatch3.ScrollObservationTask

import p1.AccessibilityDelegate
import p1.ComposeHostView
import p1.ScrollScope
import p1.SemanticsSnapshot

import ph.TokenRefresher

import pk.DeferredAction

import pm.Failures

import q3.FontLoader

import app.util2.FontBuffers

import r.CompactSet
import r.CompactSetIterator

import s5.PendingMessage
import s5.PlaybackError
import s5.PlayerInternal

import sf.Controller

import t1.LabeledAction
import t1.NodeRole
import t1.ScrollAxisRange
import t1.SemanticsActionKeys
import t1.SemanticsKeys
import t1.SemanticsTreeNode

import app.core2.EmojiMetadata
import app.core2.Texts

import v1.AnnotatedText
import v1.TextSelection

import wt.Checks

/**
 * Pairs a target with a branch code; codes 0 to 28 each select a branch in run(), and any other
 * value treats the target as a Controller.
 */
class DispatchRunnable(@JvmField val target: Any, @JvmField val type: Int) : Runnable {

    /**
     * Stores the message as the target with code 27, so run() delivers that message; the player
     * argument is not kept.
     */
    constructor(player: PlayerInternal, message: PendingMessage) : this(message, 27)

    /**
     * Reports to the loader's callback exactly once per call that passes the first check: onLoaded
     * with the built EmojiMetadata on success, onFailed with the Throwable otherwise. cleanUp runs
     * on both paths. If no callback is registered when the call starts, it returns at once without
     * calling cleanUp.
     */
    private fun loadFontMetadata() {
        val loader = target as FontLoader
        // The callback is read under loader.lock so this sees a registration or removal made on
        // another thread.
        synchronized(loader.lock) {
            if (loader.loaderCallback == null) {
                return
            }
        }
        try {
            val fontInfo = loader.retrieveFontInfo()
            val resultCode = fontInfo.resultCode
            if (resultCode == 2) {
                synchronized(loader.lock) {
                }
            }
            // Any non-zero code, including 2, becomes an exception that the catch below turns into
            // an onFailed call with the code in its message.
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }

            // Each Trace.endSection sits in a finally block, so a throw while building the
            // typeface or the metadata still ends its trace section before the outer catch reports
            // the failure.
            val metadata: EmojiMetadata = try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val context = loader.context
                val fonts = arrayOf(fontInfo)
                val typefaceCompat = d_2.a
                e_2.p("TypefaceCompat.createFromFontInfo")
                val typeface: Typeface? = try {
                    typefaceCompat.q(context, fonts, 0)
                } finally {
                    Trace.endSection()
                }
                // Both the mapped font buffer and the typeface are required, and EmojiMetadata is
                // built from both. If either is null, the "Unable to open file." exception goes to
                // onFailed like any other failure.
                val buffer = FontBuffers.mapFile(loader.context, fontInfo.uri)
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    EmojiMetadata(typeface, FontBuffers.readMetadata(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }

            // The callback is read again under the lock; if it was cleared since the first check,
            // the safe call skips notification, but cleanUp still runs.
            synchronized(loader.lock) {
                loader.loaderCallback?.onLoaded(metadata)
            }
            loader.cleanUp()
        } catch (throwable: Throwable) {
            synchronized(loader.lock) {
                loader.loaderCallback?.onFailed(throwable)
            }
            loader.cleanUp()
        }
    }

    /**
     * Selects the branch by type. Branches that only forward a call pass along whatever that call
     * throws, except where a catch below reports it instead.
     */
    override fun run() {
        when (type) {
            0 -> {
                W1.a(target as W1)
            }
            1 -> {
                ko_2.c(target as ko_2)
            }
            2 -> {
                pi_2.a(target as pi_2)
            }
            3 -> {
                ui_2.a(target as ui_2)
            }
            // The update is requested with false; code 4 and the fallback branch both use this
            // flag.
            4 -> {
                (target as Updater).update(false)
            }
            5 -> {
                (target as Refresher).refresh()
            }
            6 -> {
                (target as CanvasView).invalidate()
            }
            7 -> {
                (target as com.adsurge.adn.d.t_2.c_2).c()
            }
            8 -> {
                (target as ProviderFactory).trigger()
            }
            9 -> {
                (target as com.adsurge.adn.x1.e_2).g()
            }
            10 -> {
                (target as com.adsurge.adn.z0.b_2).a()
            }
            11 -> {
                (target as com.adsurge.adn.z0.c_2).d()
            }
            12 -> {
                ApsInterstitialActivity.b(target as ApsInterstitialActivity)
            }
            13 -> {
                // All reads and writes happen under counter.lock, and a closed counter is left
                // untouched. Examples: a count of 3 drops to 2 with no further action; 1 drops to
                // 0 and complete() runs; 0 drops to -1, an IllegalStateException is stored as the
                // failure, and complete() is not called.
                val counter = target as PendingCounter
                synchronized(counter.lock) {
                    if (!counter.closed) {
                        counter.pendingCount -= 1L
                        val remaining = counter.pendingCount
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                val illegalStateException = IllegalStateException()
                                // Taking the same lock again inside its own synchronized block
                                // does not deadlock, because JVM monitors are reentrant.
                                synchronized(counter.lock) {
                                    counter.failure = illegalStateException
                                }
                            } else {
                                counter.complete()
                            }
                        }
                    }
                }
            }
            14 -> {
                com.adsurge.adn.g0.d_2.a(target as com.adsurge.adn.g0.d_2)
            }
            15 -> {
                // Clearing FLAG_KEEP_SCREEN_ON lets the display turn off again. Any exception from
                // the window is reported instead of escaping run().
                val videoPlayerActivity: Activity = target as VideoPlayerActivity
                try {
                    videoPlayerActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }
            }
            16 -> {
                // The flag is reset before the check, so it is false even when the check below
                // fails. A missing previous event throws from the non-null assertion; an event of
                // another action ends in throwIllegalState.
                val hostView = target as ComposeHostView
                hostView.hoverExitReceived = false
                val event: MotionEvent = hostView.previousMotionEvent!!
                if (event.actionMasked == MotionEvent.ACTION_HOVER_EXIT) {
                    hostView.sendMotionEvent(event)
                } else {
                    Checks.throwIllegalState("The ACTION_HOVER_EXIT event was not cleared.")
                }
            }
            17 -> {
                dispatchSemanticsChanges(target as AccessibilityDelegate)
            }
            18 -> {
                val refresher = target as TokenRefresher
                // The failure listener runs on the refresher's executor. Only the failure path is
                // handled here, through CallbackAdapter with code 6.
                refresher.appCheck.fetchTokenFromProvider().addOnFailureListener(refresher.executor, CallbackAdapter(refresher, 6))
            }
            19 -> {
                val action = target as DeferredAction
                // Every Throwable from perform() is reported and swallowed, so a failing action
                // does not end the thread that runs this.
                try {
                    action.perform()
                } catch (throwable: Throwable) {
                    ErrorReporter.report(throwable)
                }
            }
            20 -> {
                this.loadFontMetadata()
            }
            21 -> {
                ((target as com.adsurge.adn.i0.f_2).b())
            }
            22 -> {
                ((target as M.c_2).a())
            }
            23 -> {
                ((target as com.adsurge.adn.j.b_2.a_2).a())
            }
            24 -> {
                ((target as com.adsurge.adn.j.k_2.a_2).d())
            }
            25 -> {
                com.adsurge.adn.j.k_2.b_2.c(target as com.adsurge.adn.j.k_2.b_2)
            }
            26 -> {
                ((target as com.adsurge.adn.j.n_2).L())
            }
            27 -> {
                // markProcessed(true) sits in a finally block, so the message counts as processed
                // even when its handler throws. Only PlaybackError is caught, logged and passed to
                // Failures.propagate; other exceptions leave run() after the finally block has
                // run.
                val message = target as PendingMessage
                try {
                    synchronized(message) {
                    }
                    try {
                        message.handler.handleMessage(message.messageType, message.payload)
                    } finally {
                        message.markProcessed(true)
                    }
                } catch (e: PlaybackError) {
                    Logger.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    Failures.propagate(e)
                }
            }
            28 -> {
                ((target as com.adsurge.adn.k.c_2).h())
            }
            else -> (target as Controller).update(false)
        }
    }

    /**
     * Calls measureAndLayout first so the semantics tree matches the latest layout. It then sends
     * structure events and content-capture updates measured against previousSemanticsRoot, and
     * compares each current node with its snapshot in previousNodes. After that it reports panes
     * that lost their title. Only at the end does it rebuild previousNodes and the root snapshot,
     * because every earlier step reads the old ones.
     */
    private fun dispatchSemanticsChanges(delegate: AccessibilityDelegate) {
        val view = delegate.view
        view.measureAndLayout(true)
        val previousNodes = delegate.previousSemanticsNodes
        if (delegate.isAccessibilityEnabled()) {
            delegate.sendStructureChangeEvents(view.semanticsOwner.unmergedRootNode(), delegate.previousSemanticsRoot)
        }
        if (delegate.contentCaptureSession != null) {
            delegate.updateContentCapture(view.semanticsOwner.unmergedRootNode(), delegate.previousSemanticsRoot)
        }
        val currentNodes = delegate.currentSemanticsNodes()
        val scrollScopes = delegate.scrollObservationScopes
        // The old scopes are copied before the live list is cleared. A node that still has a
        // scroll range gets its existing ScrollScope back by id, while scopes of nodes without a
        // range are dropped from the rebuilt list.
        val oldScrollScopes = ArrayList(scrollScopes)
        scrollScopes.clear()
        for (id in currentNodes.keys) {
            val oldNode: SemanticsSnapshot? = previousNodes[id]
            val newNode: SemanticsTreeNode? = currentNodes[id]?.node
            // An id whose entry has no node stops the whole pass through throwIllegalState. If
            // that call returns, the return leaves the snapshots and semanticsChangePending as
            // they were.
            if (newNode == null) {
                Checks.throwIllegalState("no value for specified key")
                return
            }
            val layoutNode = newNode.layoutNode
            val nodeId = newNode.id
            val newConfig = newNode.unmergedConfig
            if (oldNode == null) {
                // A node without a previous snapshot reports its current text.
                for (entry in newConfig) {
                    val textKey = SemanticsKeys.text
                    if (entry.key == textKey) {
                        // Only the first AnnotatedText in the list is sent.
                        val texts = e_2.E(newConfig, textKey) as List<*>?
                        delegate.sendTextUpdate(nodeId, (if (texts != null) texts.firstOrNull() as AnnotatedText? else null).toString())
                    }
                }
                // A node with no snapshot is not compared further, so it gets no generic
                // content-change event in this pass.
                continue
            }

            val oldNodeInfo = oldNode.node
            val oldConfig = oldNode.config
            // Set only by the fallback branches below: an unhandled key whose value differs,
            // custom actions whose labels differ, or a different LabeledAction. It decides whether
            // one generic content-change event is sent for the node after the loop.
            var changed = false
            for (entry in newConfig) {
                val horizontalKey = SemanticsKeys.horizontalScrollAxisRange
                val isNewScope: Boolean
                // Each scroll-range entry puts the node's scope into the rebuilt list, reusing the
                // old one by id. A scope with no old match marks the entry as new, so it is
                // handled below even when its value did not change and the new scope still gets
                // observed.
                if (entry.key != horizontalKey && entry.key != SemanticsKeys.verticalScrollAxisRange) {
                    isNewScope = false
                } else {
                    val existingScope = oldScrollScopes.firstOrNull { it.id == id }
                    isNewScope = existingScope == null
                    scrollScopes.add(existingScope ?: ScrollScope(id, scrollScopes))
                }
                // An entry is handled only when its scope is new or its value differs from the old
                // config's value for the same key; equal values are skipped.
                if (isNewScope || entry.value != e_2.E(oldConfig, entry.key)) {
                    val key = entry.key
                    val textKey = SemanticsKeys.text
                    if (key == textKey) {
                        val oldTexts = e_2.E(oldConfig, textKey) as List<*>?
                        val oldText = if (oldTexts != null) oldTexts.firstOrNull() as AnnotatedText? else null
                        val newTexts = e_2.E(newConfig, textKey) as List<*>?
                        val newText = if (newTexts != null) newTexts.firstOrNull() as AnnotatedText? else null
                        // Only the first AnnotatedText on each side is compared, so changes in
                        // later list items send nothing.
                        if (oldText != newText) {
                            delegate.sendTextUpdate(nodeId, newText.toString())
                        }
                    } else {
                        val paneTitleKey = SemanticsKeys.paneTitle
                        if (key == paneTitleKey) {
                            val paneTitle = entry.value as String
                            // A title change is reported only when the old config already had a
                            // title. A node that newly gains one is announced as a pane appearance
                            // at the end of the pass.
                            if (oldConfig.props.containsKey(paneTitleKey)) {
                                delegate.sendPaneChangeEvent(id, AccessibilityEvent.CONTENT_CHANGE_TYPE_PANE_TITLE, paneTitle)
                            }
                        } else if (key == SemanticsKeys.stateDescription || key == SemanticsKeys.toggleableState) {
                            // State changes send two events for the same virtual view: first a
                            // state-description change, then an undefined content change.
                            delegate.sendEventForVirtualView(delegate.toVirtualViewId(id), AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, AccessibilityEvent.CONTENT_CHANGE_TYPE_STATE_DESCRIPTION)
                            delegate.sendEventForVirtualView(delegate.toVirtualViewId(id), AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED)
                        } else if (key == SemanticsKeys.progressBarRangeInfo) {
                            delegate.sendEventForVirtualView(delegate.toVirtualViewId(id), AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, AccessibilityEvent.CONTENT_CHANGE_TYPE_STATE_DESCRIPTION)
                            delegate.sendEventForVirtualView(delegate.toVirtualViewId(id), AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED)
                        } else {
                            val selectedKey = SemanticsKeys.selected
                            if (key == selectedKey) {
                                // For a role whose kind is 4, becoming selected sends
                                // TYPE_VIEW_SELECTED and becoming unselected sends an undefined
                                // content change. With any other role, or none, the
                                // state-description pair is sent as above.
                                val role = e_2.E(newNode.config(), SemanticsKeys.role) as NodeRole?
                                if (role != null && role.kind == 4) {
                                    if (e_2.E(newNode.config(), selectedKey) == true) {
                                        val event = delegate.createEvent(delegate.toVirtualViewId(id), AccessibilityEvent.TYPE_VIEW_SELECTED)
                                        // A second node is built over the same layout node and
                                        // unmerged config, with true as its flag. Its config
                                        // supplies the content descriptions and texts, each list
                                        // joined with commas, and each is added to the event only
                                        // when present.
                                        val mergedNode = SemanticsTreeNode(newNode.outerNode, true, layoutNode, newConfig)
                                        val descriptions = e_2.E(mergedNode.config(), SemanticsKeys.contentDescription) as List<*>?
                                        val description = if (descriptions != null) Texts.join(",", descriptions) else null
                                        val texts = e_2.E(mergedNode.config(), textKey) as List<*>?
                                        val joinedText = if (texts != null) Texts.join(",", texts) else null
                                        if (description != null) {
                                            event.contentDescription = description
                                        }
                                        if (joinedText != null) {
                                            event.text.add(joinedText)
                                        }
                                        delegate.sendEvent(event)
                                    } else {
                                        delegate.sendEventForVirtualView(delegate.toVirtualViewId(id), AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED)
                                    }
                                } else {
                                    delegate.sendEventForVirtualView(delegate.toVirtualViewId(id), AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, AccessibilityEvent.CONTENT_CHANGE_TYPE_STATE_DESCRIPTION)
                                    delegate.sendEventForVirtualView(delegate.toVirtualViewId(id), AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED)
                                }
                            } else if (key == SemanticsKeys.contentDescription) {
                                @Suppress("UNCHECKED_CAST")
                                delegate.sendEventForVirtualView(
                                    delegate.toVirtualViewId(id),
                                    AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED,
                                    AccessibilityEvent.CONTENT_CHANGE_TYPE_CONTENT_DESCRIPTION,
                                    entry.value as List<String>
                                )
                            } else {
                                val editableTextKey = SemanticsKeys.editableText
                                if (key == editableTextKey) {
                                    if (newConfig.props.containsKey(SemanticsActionKeys.setText)) {
                                        // A missing editable text counts as an empty string, so
                                        // the lengths and index arithmetic below always have a
                                        // value to work on.
                                        val oldText: CharSequence = e_2.E(oldConfig, editableTextKey) as AnnotatedText? ?: ""
                                        val newText: CharSequence = e_2.E(newConfig, editableTextKey) as AnnotatedText? ?: ""
                                        val trimmedText = AccessibilityDelegate.trimForParcel(newText)
                                        val oldLength = oldText.length
                                        val newLength = newText.length
                                        val minLength = if (oldLength > newLength) newLength else oldLength
                                        // Length of the common prefix.
                                        var startCount = 0
                                        while (startCount < minLength && oldText[startCount] == newText[startCount]) {
                                            startCount++
                                        }
                                        // Length of the common suffix that does not overlap the prefix.
                                        var endCount = 0
                                        // The bound minLength - startCount stops the suffix scan
                                        // from reusing characters already in the prefix. Example:
                                        // old "aa" and new "aaa" give a prefix of 2 and a suffix
                                        // of 0, so 0 characters are removed and 1 is added.
                                        while (endCount < minLength - startCount
                                            && oldText[oldLength - 1 - endCount] == newText[newLength - 1 - endCount]
                                        ) {
                                            endCount++
                                        }
                                        // Example: old "abc" and new "abxc" give minLength 3, a
                                        // prefix of 2 ("ab") and a suffix of 1 ("c"). That makes
                                        // removedCount 3-1-2=0 and addedCount 4-1-2=1, reported at
                                        // fromIndex 2.
                                        val removedCount = oldLength - endCount - startCount
                                        val addedCount = newLength - endCount - startCount
                                        val setTextKey = SemanticsActionKeys.setText
                                        val passwordKey = SemanticsKeys.password
                                        // Both checks require that the old node's unmerged config
                                        // had the setText action. They then compare whether the
                                        // password key is present in the old and new merged
                                        // configs, which detects a field that turned into a
                                        // password field or stopped being one.
                                        val becamePassword = oldNodeInfo.unmergedConfig.props.containsKey(setTextKey)
                                                && !oldNodeInfo.config().props.containsKey(passwordKey)
                                                && newNode.config().props.containsKey(passwordKey)
                                        val leftPassword = oldNodeInfo.unmergedConfig.props.containsKey(setTextKey)
                                                && oldNodeInfo.config().props.containsKey(passwordKey)
                                                && !newNode.config().props.containsKey(passwordKey)
                                        val event: AccessibilityEvent
                                        // Normal edits send one text-changed event carrying the
                                        // diff indices, the old text as beforeText and the trimmed
                                        // new text.
                                        if (!becamePassword && !leftPassword) {
                                            event = delegate.createEvent(delegate.toVirtualViewId(id), AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED)
                                            event.fromIndex = startCount
                                            event.removedCount = removedCount
                                            event.addedCount = addedCount
                                            event.beforeText = oldText
                                            event.text.add(trimmedText)
                                        } else {
                                            // A password toggle sends a selection-changed event
                                            // over the new text instead of a text diff, with 0, 0
                                            // and the new length as its index arguments.
                                            event = delegate.createTextSelectionChangedEvent(delegate.toVirtualViewId(id), 0, 0, newLength, trimmedText)
                                        }
                                        // The EditText class name is set on both event kinds
                                        // before sending.
                                        event.className = "android.widget.EditText"
                                        delegate.sendEvent(event)
                                        // Outside a password toggle, the single text event is all
                                        // that is sent. A toggle sends the same event again with
                                        // the indices of the current selection.
                                        if (!becamePassword && !leftPassword) {
                                            continue
                                        }
                                        // getValue is used here, so this path expects the new
                                        // config to hold a selection range.
                                        val selection = newConfig.getValue(SemanticsKeys.textSelectionRange) as TextSelection
                                        event.fromIndex = selection.start
                                        event.toIndex = selection.end
                                        delegate.sendEvent(event)
                                        continue
                                    }
                                    // Editable text on a node without the setText action is
                                    // reported only as a plain text content change.
                                    delegate.sendEventForVirtualView(delegate.toVirtualViewId(id), AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, AccessibilityEvent.CONTENT_CHANGE_TYPE_TEXT)
                                } else {
                                    val selectionKey = SemanticsKeys.textSelectionRange
                                    if (key == selectionKey) {
                                        // The selection event uses the editable text, or an empty
                                        // string when there is none, for both the length and the
                                        // trimmed text. A pending traversal event for the node is
                                        // sent afterwards.
                                        val currentText = (e_2.E(newConfig, editableTextKey) as AnnotatedText?)?.text ?: ""
                                        val selection = newConfig.getValue(selectionKey) as TextSelection
                                        delegate.sendEvent(
                                            delegate.createTextSelectionChangedEvent(
                                                delegate.toVirtualViewId(id),
                                                selection.start,
                                                selection.end,
                                                currentText.length,
                                                AccessibilityDelegate.trimForParcel(currentText)
                                            )
                                        )
                                        delegate.sendPendingTraversalEvent(nodeId)
                                    } else if (key == horizontalKey || key == SemanticsKeys.verticalScrollAxisRange) {
                                        // The non-null assertion holds because the scroll-key
                                        // handling at the top of this iteration just added this
                                        // node's scope to scrollScopes. Both axis ranges are
                                        // refreshed, and read observation starts only while the
                                        // scope is still in the list it was created with.
                                        delegate.notifySubtreeChanged(layoutNode)
                                        val scope = scrollScopes.firstOrNull { it.id == id }!!
                                        scope.horizontalScrollAxisRange = e_2.E(newConfig, horizontalKey) as ScrollAxisRange?
                                        scope.verticalScrollAxisRange = e_2.E(newConfig, SemanticsKeys.verticalScrollAxisRange) as ScrollAxisRange?
                                        if (!scope.allScopes.contains(scope)) {
                                            continue
                                        }
                                        view.snapshotObserver.observeReads(scope, delegate.scrollObservationCallback, ScrollObservationTask(scope, delegate))
                                        continue
                                    } else if (key == SemanticsKeys.focused) {
                                        // TYPE_VIEW_FOCUSED is sent only on gaining focus, while
                                        // the undefined content change is sent on every change to
                                        // the focused value.
                                        if (entry.value as Boolean) {
                                            delegate.sendEvent(delegate.createEvent(delegate.toVirtualViewId(nodeId), AccessibilityEvent.TYPE_VIEW_FOCUSED))
                                        }
                                        delegate.sendEventForVirtualView(delegate.toVirtualViewId(nodeId), AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED)
                                    } else {
                                        val customActionsKey = SemanticsActionKeys.customActions
                                        if (key == customActionsKey) {
                                            // Custom actions are compared as sets of labels, so
                                            // order and duplicates do not count. For example [A,
                                            // B] against [B, A] is unchanged. Without an old list,
                                            // the entry counts as a change only when the new list
                                            // is not empty.
                                            val newActions = newConfig.getValue(customActionsKey) as List<*>
                                            val oldActions = e_2.E(oldConfig, customActionsKey) as List<*>?
                                            if (oldActions == null) {
                                                if (newActions.isNotEmpty()) {
                                                    changed = true
                                                }
                                                continue
                                            }
                                            val newLabels = LinkedHashSet<Any>()
                                            for (action in newActions) {
                                                newLabels.add((action as LabeledAction).label)
                                            }
                                            val oldLabels = LinkedHashSet<Any>()
                                            for (action in oldActions) {
                                                oldLabels.add((action as LabeledAction).label)
                                            }
                                            if (newLabels.containsAll(oldLabels) && oldLabels.containsAll(newLabels)) {
                                                changed = false
                                                continue
                                            }
                                        } else if (entry.value is LabeledAction) {
                                            // The same instance is unchanged. Otherwise the labels
                                            // must match and the actions must be both null or both
                                            // non-null. Example: label "Open" with an action
                                            // against label "Open" with a null action counts as
                                            // changed.
                                            val newAction = entry.value as LabeledAction
                                            val oldValue = e_2.E(oldConfig, entry.key)
                                            val sameAction: Boolean
                                            if (newAction !== oldValue) {
                                                if (oldValue is LabeledAction) {
                                                    val oldFunction = oldValue.action
                                                    if (newAction.label == oldValue.label) {
                                                        val newFunction = newAction.action
                                                        sameAction = (newFunction != null || oldFunction == null)
                                                                && (newFunction == null || oldFunction != null)
                                                    } else {
                                                        sameAction = false
                                                    }
                                                } else {
                                                    sameAction = false
                                                }
                                            } else {
                                                sameAction = true
                                            }
                                            if (sameAction) {
                                                changed = false
                                                continue
                                            }
                                        }
                                        changed = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // A property that disappeared also counts as a change.
            if (!changed) {
                // Checked only when nothing else marked a change: any key in the old unmerged
                // config that is missing from the new merged config counts as a change.
                for (entry in oldConfig) {
                    if (!newNode.config().props.containsKey(entry.key)) {
                        changed = true
                        break
                    }
                }
            }
            // At most one generic content-change event is sent per node, however many fallback
            // keys changed.
            if (changed) {
                delegate.sendEventForVirtualView(delegate.toVirtualViewId(id), AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED)
            }
        }

        // Panes that no longer have a title are reported as gone.
        val removedPanes = CompactSet<Int>(0)
        // The ids of panes that vanished are gathered first and removed from paneDisplayed only
        // after iteration ends, so the set is not changed while its iterator is in use.
        val paneIds = delegate.paneDisplayed
        val paneIterator = CompactSetIterator(paneIds)
        while (paneIterator.hasNext()) {
            val paneId = (paneIterator.next() as Number).toInt()
            val paneNode = delegate.currentSemanticsNodes()[paneId]?.node
            if (paneNode != null) {
                if (paneNode.config().props.containsKey(SemanticsKeys.paneTitle)) {
                    continue
                }
            }
            removedPanes.add(paneId)
            val snapshot = previousNodes[paneId]
            val snapshotConfig = snapshot?.config
            // The disappearance event carries the title from the previous snapshot, or null when
            // the pane had no snapshot.
            val paneTitle: String? = if (snapshot != null && snapshotConfig != null) {
                e_2.E(snapshotConfig, SemanticsKeys.paneTitle) as String?
            } else {
                null
            }
            delegate.sendPaneChangeEvent(paneId, AccessibilityEvent.CONTENT_CHANGE_TYPE_PANE_DISAPPEARED, paneTitle)
        }
        val removedCount = removedPanes.count
        // Only the first count slots of items hold collected ids.
        for (i in 0 until removedCount) {
            paneIds.remove(removedPanes.items[i] as Int)
        }

        // previousNodes is rebuilt from scratch, so nodes absent from the current tree drop out. A
        // pane is announced as appeared only when paneIds.add returns true, so panes already shown
        // are not announced again.
        previousNodes.clear()
        for (entry in delegate.currentSemanticsNodes().entries) {
            val paneTitleKey = SemanticsKeys.paneTitle
            if (entry.value.node.config().props.containsKey(paneTitleKey) && paneIds.add(entry.key)) {
                delegate.sendPaneChangeEvent(
                    entry.key,
                    AccessibilityEvent.CONTENT_CHANGE_TYPE_PANE_APPEARED,
                    entry.value.node.unmergedConfig.getValue(paneTitleKey) as String
                )
            }
            previousNodes[entry.key] = SemanticsSnapshot(entry.value.node, delegate.currentSemanticsNodes())
        }

        // The root snapshot is replaced and semanticsChangePending is cleared last, after all
        // events have been sent and all snapshots stored.
        delegate.previousSemanticsRoot = SemanticsSnapshot(view.semanticsOwner.unmergedRootNode(), delegate.currentSemanticsNodes())
        delegate.semanticsChangePending = false
    }
}
