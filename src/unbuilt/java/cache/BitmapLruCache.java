/*
 * Size-bounded LRU cache of CacheEntry values. Its sizeOf returns each entry's stored size field,
 * and each removal is reported through the ServiceDispatcher's p_2 delegate.
 */
package cache;

import androidx.media2.player.p_2;

import coil.memory.MemoryCache$Key;

import lru.SizedLruCache;

import app.core2.ServiceDispatcher;

public final class BitmapLruCache extends SizedLruCache {
    public final ServiceDispatcher listener;

    public BitmapLruCache(int maxSize, ServiceDispatcher listener) {
        super(maxSize);
        this.listener = listener;
    }

    // Hands every removed entry on to the dispatcher's delegate.
    @Override
    public final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        // Values must be CacheEntry. The evicted flag and newValue are not passed on, so
        // evictions, explicit removals and replacements are reported alike.
        CacheEntry removed = (CacheEntry) oldValue;
        ((p_2) listener.delegate).t((MemoryCache$Key) key, removed.bitmap, removed.extras, removed.size);
    }

    @Override
    public final int sizeOf(Object key, Object value) {
        return ((CacheEntry) value).size;
    }
}
