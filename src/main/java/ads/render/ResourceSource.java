/*
 * A SettingsStoreSource holding one p_2 value, kept unchanged in kind.
 */
package ads.render;

import androidx.media2.player.p_2;

public final class ResourceSource implements SettingsStoreSource {
    public final p_2 kind;

    public ResourceSource(p_2 kind) {
        super();
        this.kind = kind;
    }
}
