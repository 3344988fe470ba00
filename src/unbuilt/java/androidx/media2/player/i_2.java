/*
 * Performs one of four operations, chosen by the constructor's integer, through the inherited a()
 * method on the object in the owner's b field. Value 0 drops the front entry of its wrapper and of
 * the wrapper's playlist. Value 1 installs the playlist as the player's source and restarts
 * preparation. Value 2 starts playback, rewinding first when the state is 4, and any other value
 * pauses. The same integer also picks the code and flag handed to the superclass.
 */
package androidx.media2.player;

import android.os.Handler;

import asserts.Arguments;
import audio.FocusHelper;
import checks.StateChecks;
import engine.InfoUpdate;
import engine.PlaybackSnapshot;
import engine.PlayerCore;
import engine.PlayerFacade;
import events.EventCollector;
import events.PeriodRecord;
import sources.BaseSource;
import sources.HeldSource;
import sources.ListenerEntry;
import sources.PlaylistSource;
import sources.SourceHolder;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class i_2 extends s_2 {
    public final int g;
    public final t_2 h;

    @Override // androidx.media2.player.s_2
    public final void a() {
        int i = this.g;
        if (i == 0) {
            // Branch 0 takes the front element of wrapper.f and passes it to x_2.e. It then
            // removes the playlist holder at index 0, so both lose their first entry.
            x_2 wrapper = ((z_2) this.h.b).j;
            x_2.e((w_2) wrapper.f.removeFirst());
            PlaylistSource playlist = wrapper.e;
            // The removal of index 0 happens while holding the playlist's monitor.
            synchronized (playlist) {
                HeldSource first = ((SourceHolder) playlist.holders.get(0)).source;
                playlist.removeRange(0, 1);
            }
        } else if (i == 1) {
            z_2 contextHolder = (z_2) this.h.b;
            // Requires the holder's k flag to be false; a true value fails the state check before
            // anything changes.
            StateChecks.checkState(null, !contextHolder.k);
            x_2 wrapper = contextHolder.j;
            PlayerFacade facade = wrapper.c;
            BaseSource source = wrapper.e;
            EventCollector collector = facade.collector;
            facade.checkAccess();
            // Any earlier source is detached from the collector, and each period the collector
            // still tracks is released, before the new source is stored.
            BaseSource previous = facade.source;
            if (previous != null) {
                previous.removeListener(collector);
                // Iterates a copy of the records list, so the loop is not disturbed if release()
                // changes the tracker's list.
                for (PeriodRecord record : new ArrayList<PeriodRecord>((ArrayList) collector.tracker.records)) {
                    collector.release(record.windowIndex, record.periodId);
                }
            }
            facade.source = source;
            Handler handler = facade.handler;
            i0_2 dispatcher = source.dispatcher;
            // The facade's handler and collector must both be non-null before the collector is
            // added to the new source's dispatcher list.
            Arguments.check(handler != null && collector != null);
            ((CopyOnWriteArrayList) dispatcher.e).add(new ListenerEntry(handler, collector));
            FocusHelper focus = facade.focus;
            int playerCommand;
            // When play-when-ready is set, the focus helper is abandoned if its focusState is
            // non-zero and command 1 is applied; otherwise -1 is applied. In both cases the
            // current play-when-ready flag is passed through unchanged.
            if (facade.getPlayWhenReady()) {
                if (focus.focusState != 0) {
                    focus.abandon();
                }
                playerCommand = 1;
            } else {
                playerCommand = -1;
            }
            facade.applyPlayWhenReady(playerCommand, facade.getPlayWhenReady());
            PlayerCore core = facade.impl;
            // The fresh snapshot is built before the prepare message is posted. The old info is
            // kept so that the dispatched update carries both the new and the previous snapshot.
            PlaybackSnapshot freshInfo = core.resetInfo(true, true, true, 2);
            core.hasPendingPrepare = true;
            // Marks a prepare as pending and counts one more outstanding operation before message
            // 0 with the source is sent to the internal player's handler.
            core.pendingOperations++;
            core.internalPlayer.handlerWrapper.handler.obtainMessage(0, 1, 1, source).sendToTarget();
            PlaybackSnapshot previousInfo = core.info;
            core.info = freshInfo;
            core.dispatch(new InfoUpdate(freshInfo, previousInfo, core.listeners, core.selector, false, 4, 1, false, core.playWhenReady));
        } else if (i != 2) {
            // Any value other than 0, 1 or 2 clears l and sets play-when-ready to false.
            z_2 contextHolder = (z_2) this.h.b;
            contextHolder.l = false;
            contextHolder.g.setPlayWhenReady(false);
        } else {
            z_2 contextHolder = (z_2) this.h.b;
            // Branch 2 clears l and, when the state is 4, seeks to position 0 of the current
            // window before setting play-when-ready.
            contextHolder.l = false;
            if (contextHolder.g.getState() == 4) {
                PlayerFacade facade = contextHolder.g;
                facade.seekTo(facade.getWindowIndex(), 0L);
            }
            contextHolder.g.setPlayWhenReady(true);
        }
    }

    public i_2(t_2 task, int i) {
        // The superclass code is 6 for 1, 5 for 2, 4 for 3, and 29 for anything else, including 0.
        // The flag is true only for 1.
        super(task, i == 1 ? 6 : i == 2 ? 5 : i == 3 ? 4 : 29, i == 1);
        this.g = i;
        this.h = task;
    }
}
