/*
 * Answers one query or runs one action per call(), chosen by the integer fixed at construction.
 * Except in case 3, each case casts the owner's b field to z_2 and works on it. Cases 0 to 2 first
 * require its a() result to differ from 1001. They then read the current position, the duration or
 * the buffered position, in milliseconds, from its PlayerFacade. Cases 4 to 8 return its fields or
 * c(), cases 9 and 10 call f() and return null, and any other value returns j.b().
 */
package androidx.media2.player;

import checks.StateChecks;
import engine.MediaTimeline;
import engine.PeriodInfo;
import engine.PlaybackSnapshot;
import engine.PlayerCore;
import engine.PlayerFacade;
import engine.TimeConversion;
import engine.WindowInfo;
import sources.PeriodId;

import java.util.concurrent.Callable;

public final class h_2 implements Callable {
    /**
     * Chooses the branch in call(); values outside 0 to 10, negatives included, fall to the
     * default case.
     */
    public final int b;
    public final t_2 c;

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.b) {
            case 0:
                z_2 contextHolder = (z_2) this.c.b;
                StateChecks.checkState(null, contextHolder.a() != 1001);
                // Negative readings are clamped, so a position of -20 is returned as 0.
                return Long.valueOf(Math.max(0L, contextHolder.g.getCurrentPositionMs()));
            case 1:
                z_2 contextHolder2 = (z_2) this.c.b;
                StateChecks.checkState(null, contextHolder2.a() != 1001);
                PlayerFacade durationFacade = contextHolder2.g;
                durationFacade.checkAccess();
                long duration = durationFacade.impl.getDurationMs();
                // A duration equal to Long.MIN_VALUE + 1 is reported as -1; every other value,
                // including 0, passes through unchanged.
                if (duration == -9223372036854775807L) {
                    return -1L;
                }
                return Long.valueOf(duration);
            case 2:
                z_2 contextHolder3 = (z_2) this.c.b;
                StateChecks.checkState(null, contextHolder3.a() != 1001);
                PlayerFacade bufferFacade = contextHolder3.g;
                bufferFacade.checkAccess();
                PlayerCore core = bufferFacade.impl;
                long buffered;
                // The buffered point comes from one of three places. During an ad it is the
                // buffered time when the loading period matches the playing one, and the full
                // duration otherwise. While masking it is the stored masking position. Otherwise
                // it is worked out from the loading period below.
                if (core.isPlayingAd()) {
                    PlaybackSnapshot info = core.info;
                    buffered = info.loadingId.equals(info.periodId) ? TimeConversion.toMillis(core.info.bufferedUs) : core.getDurationMs();
                } else if (core.isMasking()) {
                    buffered = core.maskingPositionMs;
                } else {
                    PlaybackSnapshot info = core.info;
                    // If loading has moved on to another window, the whole current window's
                    // duration counts as buffered.
                    if (info.loadingId.windowSequence != info.periodId.windowSequence) {
                        buffered = TimeConversion.toMillis(info.timeline.windowAt(core.getWindowIndex(), (WindowInfo) core.window, 0L).durationUs);
                    } else {
                        long bufferedUs = info.bufferedUs;
                        // When the loading period is an ad, its group's time replaces the buffered
                        // time, and a group time of Long.MIN_VALUE is replaced by the period's
                        // duration.
                        if (core.info.loadingId.isAd()) {
                            PlaybackSnapshot current = core.info;
                            PeriodInfo adPeriod = current.timeline.periodFor(current.loadingId.uid, core.period);
                            int adGroup = core.info.loadingId.adGroupIndex;
                            long groupTimeUs = adPeriod.adGroups.groupTimesUs[adGroup];
                            bufferedUs = groupTimeUs == Long.MIN_VALUE ? adPeriod.durationUs : groupTimeUs;
                        }
                        PeriodId loadingId = core.info.loadingId;
                        long bufferedMs = TimeConversion.toMillis(bufferedUs);
                        MediaTimeline timeline = core.info.timeline;
                        Object uid = loadingId.uid;
                        PeriodInfo period = core.period;
                        timeline.periodFor(uid, period);
                        // The two parts are converted to milliseconds separately and then added.
                        // For example, a buffered point of 5000 ms plus a positionInWindowUs that
                        // converts to 2000 ms gives 7000.
                        buffered = TimeConversion.toMillis(period.positionInWindowUs) + bufferedMs;
                    }
                }
                return Long.valueOf(buffered);
            case 3:
                return null;
            case 4:
                return ((z_2) this.c.b).q;
            case 5:
                return ((z_2) this.c.b).o;
            case 6:
                return ((z_2) this.c.b).p;
            case 7:
                return ((z_2) this.c.b).g.sessionId;
            case 8:
                return ((z_2) this.c.b).c();
            // Cases 9 and 10 run the same code: f() is called and null returned.
            case 9:
                ((z_2) this.c.b).f();
                return null;
            case 10:
                ((z_2) this.c.b).f();
                return null;
            default:
                // Every value not matched above ends here, so the constructor's integer needs no
                // range check.
                return ((z_2) this.c.b).j.b();
        }
    }

    public h_2(t_2 owner, int i) {
        this.b = i;
        this.c = owner;
    }
}
