/*
 * A BackgroundFill that only holds one p_2 value as kind.
 */
package ads.render;

import androidx.media2.player.p_2;

public final class PlayerSource implements BackgroundFill {
    public final p_2 kind;

    public PlayerSource(p_2 kind) {
        super();
        this.kind = kind;
    }
}
