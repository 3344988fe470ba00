/*
 * When run, hands the stored value to the handler: variant 0 calls accept, and every other
 * variant, not only 1, calls reject.
 */
package dispatch;

import com.adsurge.adn.core.ValueHandler;

public final class RunnableDispatcher implements Runnable {
    public final int variant;

    public final ValueHandler handler;

    /**
     * The value is fixed at construction and passed unchanged on every run.
     */
    public final Object value;

    public RunnableDispatcher(ValueHandler valueHandler, Object obj, int i) {
        this.variant = i;
        this.handler = valueHandler;
        this.value = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.value;
        switch (this.variant) {
            case 0:
                this.handler.accept(obj);
                return;
            default:
                this.handler.reject(obj);
                return;
        }
    }
}
