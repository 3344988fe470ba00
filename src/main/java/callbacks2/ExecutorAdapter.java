/*
 * Adapts one of three targets to Executor. Mode 0 hands tasks to n_2.a, mode 1 hands them to
 * d_2.a, and any other mode posts them on an Android Handler.
 */
package callbacks2;

import android.os.Handler;

import com.adsurge.adn.d.d_2;
import com.adsurge.adn.d.n_2;

import java.util.concurrent.Executor;

public final class ExecutorAdapter implements Executor {
    public final int mode;
    public final Object target;

    public ExecutorAdapter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void execute(Runnable task) {
        // A target of the wrong type for its mode fails with ClassCastException on execute.
        switch (mode) {
            case 0:
                ((n_2) target).a(task);
                return;
            case 1:
                ((d_2) target).a(task);
                return;
            default:
                ((Handler) target).post(task);
        }
    }
}
