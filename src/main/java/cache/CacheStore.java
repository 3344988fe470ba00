/*
 * Bitmap cache keyed by MemoryCache.Key, with lookup, insert with extras, and trim to size.
 */
package cache;

import android.graphics.Bitmap;

import coil.memory.MemoryCache;

import java.util.Map;

public interface CacheStore {
    CachedValue get(MemoryCache.Key key);

    void put(MemoryCache.Key key, Bitmap bitmap, Map extras);

    void trimToSize(int size);
}
