/*
 * Adapts an Android Handler to the Executor interface: each command is posted to the handler's
 * queue, and a post the handler refuses becomes a RejectedExecutionException.
 */
package app.async;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {

    public final Handler handler;
    public final int type;

    public HandlerExecutor(Handler handler, int type) {
        this.type = type;
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable command) {
        // Every type value posts the same way; types 0 and the default first call
        // command.getClass(), so a null command fails with NullPointerException before anything is
        // posted.
        switch (this.type) {
            case 0:
                Handler handler = this.handler;
                command.getClass();
                // Handler.post returns false when its looper is quitting and the command would
                // never run, so the refusal is surfaced to the caller.
                if (!handler.post(command)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                return;
            case 1:
                Handler handler2 = this.handler;
                if (!handler2.post(command)) {
                    throw new RejectedExecutionException(handler2 + " is shutting down");
                }
                return;
            default:
                Handler handler3 = this.handler;
                command.getClass();
                if (!handler3.post(command)) {
                    throw new RejectedExecutionException(handler3 + " is shutting down");
                }
                return;
        }
    }
}
