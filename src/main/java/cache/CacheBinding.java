/*
 * Holds a CacheStore and a p_2 player together in two final fields.
 */
package cache;

import androidx.media2.player.p_2;

public final class CacheBinding {
    public final CacheStore cache;
    public final p_2 player;

    public CacheBinding(CacheStore cache, p_2 player) {
        this.cache = cache;
        this.player = player;
    }
}
