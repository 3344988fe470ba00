/*
 * Kind 0 hides a VisibilityChanger and kind 1 shows it. Any other kind drives one tick of a
 * CountdownView's timer. Each tick adds the time since startTime to elapsed, updates the view's
 * percent and seconds left, and reposts itself every 16 ms until elapsed reaches duration. At that
 * point the completion listener fires once.
 */
package app.widget;

import android.os.SystemClock;
import app.animation.Task2;
import app.intent.Dispatcher;
import countdown.CompletionListener;
import countdown.CountdownTimer;
import countdown.CountdownView;
import visibility.VisibilityChanger;

public final class CountdownRunnable implements Task2 {

    public final int kind;
    public final Object target;

    public CountdownRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((VisibilityChanger) target).setVisible(false);
                return;
            case 1:
                ((VisibilityChanger) target).setVisible(true);
                return;
            default:
                CountdownView view = (CountdownView) target;
                CountdownTimer timer = view.timer;
                // 1 while the countdown is ticking, 0 while it is paused because the view is hidden
                int n = 0;
                // The countdown advances unless pauseWhenHidden is set and the view is not shown.
                if (!view.pauseWhenHidden || view.isShown()) {
                    n = 1;
                }
                if (n != 0) {
                    if (timer.running) {
                        long time = SystemClock.elapsedRealtime();
                        // Elapsed is capped at duration. For example, duration 5000, elapsed 4900
                        // and 200 ms since startTime gives min(5000, 5100) = 5000. startTime then
                        // moves to now, so the same interval is not counted twice.
                        timer.elapsed = Math.min(timer.duration, ( time - timer.startTime) + timer.elapsed);
                        timer.startTime = time;
                    }
                } else {
                    // While the countdown is paused, startTime keeps moving to now, so time spent
                    // hidden is never added to elapsed once ticking resumes.
                    timer.startTime = SystemClock.elapsedRealtime();
                }
                long duration = timer.duration;
                long elapsed = timer.elapsed;
                if (n != 0) {
                    float percent = elapsed * 100.0f / duration;
                    // Seconds left round up: 2300 ms remaining gives ceil(2.3) = 3, and 0 ms
                    // remaining gives 0.
                    int i = (int) Math.ceil((duration - elapsed) / 1000.0);
                    if (percent >= 0.0f || percent <= 100.0f) {
                        view.percent = percent;
                    }
                    view.secondsLeft = i;
                    view.postInvalidate();
                }
                if (timer.elapsed >= timer.duration) {

                    // compareAndSet lets only the first tick that sees the end call onComplete,
                    // even if later ticks also reach this point.
                    if (view.completed.compareAndSet(false, true)) {
                        CompletionListener listener = view.completionListener;
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                } else {
                    // tick again on the next frame
                    Dispatcher.postDelayed(this, 16L);
                }
        }
        return;
    }
}
