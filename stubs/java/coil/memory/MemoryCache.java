// Stand-in for Coil's memory cache (an AAR not served here): only the key type that cache.CacheStore names.
package coil.memory;

public interface MemoryCache {
    /** The key a cached bitmap is stored under. */
    final class Key {
    }
}
