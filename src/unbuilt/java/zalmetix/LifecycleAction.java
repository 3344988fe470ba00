/*
 * Runs one lifecycle step against the controller in owner.mraid, picked by the action number: 1
 * resumes and shows, 2 pauses, 3 hides, and 0 posts the release step. Steps 1 to 3 do nothing when
 * there is no controller. Release always sets owner.mraid to null, so any later step 1 to 3
 * becomes a no-op.
 */
package zalmetix;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.a0_2;

import controller.FontThreadFactory;
import controller.VisibilityTracker;

import dispatch.TaskDispatcher;

import app.animation.Task2;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;

/**
 * Runs one lifecycle step on the owner's MRAID controller, chosen by {@code action}.
 * Action 0 schedules action 4 through the dispatcher; any action above 3 releases the controller.
 */
public final class LifecycleAction implements Task2 {
    public final int action;
    public final AdOwner owner;

    public LifecycleAction(AdOwner owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // Teardown is not done inline. A new action-4 task is handed to TaskDispatcher,
                // and the controller is released only when that task runs.
                TaskDispatcher.post(new LifecycleAction(owner, 4));
                break;
            case 1:
                FontThreadFactory mraid1 = owner.mraid;
                if (mraid1 != null) {
                    // The ready event is fired at most once
                    if (mraid1.resumedOnce.compareAndSet(false, true) && mraid1.loaded.get()
                            && mraid1.readyFired.compareAndSet(false, true)) {
                        // The checks short-circuit in order. The first resume sets resumedOnce
                        // even if the controller is not yet loaded, and in that case readyFired
                        // stays false and no later resume can fire the event.
                        mraid1.bridge.evaluate("mraid.fireReadyEvent();");
                    }
                    mraid1.visible = true;
                    // With a tracker, its listener always hears onVisible, but
                    // dispatchVisibility(true) runs only once the tracker has started. Without a
                    // tracker, the controller recomputes visibility itself.
                    VisibilityTracker tracker1 = mraid1.tracker;
                    if (tracker1 != null) {
                        tracker1.listener.onVisible();
                        if (tracker1.started.get()) {
                            tracker1.dispatchVisibility(true);
                        }
                    } else {
                        mraid1.updateVisibility();
                    }
                    // refresh runs on every resume that finds a controller, not only the first
                    // one.
                    owner.refresh();
                }
                break;
            case 2:
                FontThreadFactory mraid2 = owner.mraid;
                if (mraid2 != null) mraid2.onOnPause();
                break;
            case 3:
                FontThreadFactory mraid3 = owner.mraid;
                if (mraid3 != null) {
                    // Mirrors the resume path, minus the ready event and the owner refresh.
                    mraid3.visible = false;
                    VisibilityTracker tracker3 = mraid3.tracker;
                    if (tracker3 != null) {
                        tracker3.listener.onHidden();
                        if (tracker3.started.get()) {
                            tracker3.dispatchVisibility(false);
                        }
                    } else {
                        mraid3.updateVisibility();
                    }
                }
                break;
            // Covers action 4 and any other value outside 0 to 3, negative ones included.
            default:
                FontThreadFactory mraid = owner.mraid;
                if (mraid != null) {
                    a0_2 jobHolder = mraid.jobHolder;
                    // A stored job is cancelled through JobSupport with a null argument. The slot
                    // is then cleared whether or not a job was present.
                    Job job = (Job) jobHolder.i;
                    if (job != null) {
                        ((JobSupport) job).c(null);
                    }
                    jobHolder.i = null;
                    // Teardown order is job first, then the bridge, then the tracker.
                    mraid.bridge.destroy();
                    VisibilityTracker tracker4 = mraid.tracker;
                    if (tracker4 != null) {
                        tracker4.release();
                    }
                }
                // This is cleared even when no controller was present, so later steps 1 to 3 skip
                // all their work.
                owner.mraid = null;
                break;
        }
    }
}
