/*
 * Delivers one argument to a target according to kind: 0 passes a DeepLinkResult's value to
 * handle, 1 attaches an Attachment, and any other kind sets a String title.
 */
package app.widget;

import app.animation.Task2;
import app.animation.Titled;
import app.animation.ViewComponent;
import attachment.Attachment;
import deeplink.DeepLinkResult;
import visibility.VisibilityChanger;

public final class CallbackRunnable implements Task2 {

    public final int kind;
    public final Object target;
    /**
     * The argument is cast at run time to the type that the kind needs, and a mismatch throws
     * ClassCastException.
     */
    public final Object argument;

    public CallbackRunnable(int n, Object target, Object argument) {
        this.kind = n;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ViewComponent) target).handle(((DeepLinkResult) this.argument).value);
                return;
            case 1:
                ((VisibilityChanger) target).attach((Attachment) this.argument);
                return;
            default:
                ((Titled) target).setTitle((String) argument);

        }
    }
}
