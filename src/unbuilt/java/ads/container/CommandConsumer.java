/*
 * Routes a string result from a deep-link callback to the listener of the container held by a
 * PageCallback: kind 0 reports it as a URL to open, and any other kind reports it as a script.
 */
package ads.container;

import util.DeepLinkCallback;

public final class CommandConsumer implements DeepLinkCallback {
    public final int kind;
    public final web.PageCallback holder;

    public CommandConsumer(web.PageCallback holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void execute(Object result) {
        switch (this.kind) {
            case 0:
                // The holder's target must be a FontThreadFactory and the result a String, or the
                // casts throw.
                FontThreadFactory adContainer = (FontThreadFactory) this.holder.target;
                adContainer.listener.onOpenUrl(adContainer, (String) result);
                break;
            default:
                FontThreadFactory adContainer2 = (FontThreadFactory) this.holder.target;
                adContainer2.listener.onScript(adContainer2, (String) result);
                break;
        }
    }
}
