/*
 * A SettingsStoreSource that keeps one Adapter reference as its source.
 */
package ads.render;

import app.events.Adapter;

public final class ResourceHolder implements SettingsStoreSource {
    public final Adapter source;

    public ResourceHolder(Adapter source) {
        super();
        this.source = source;
    }
}
