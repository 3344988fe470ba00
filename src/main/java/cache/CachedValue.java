package cache;

/** What a CacheStore hands back for a key. */
public interface CachedValue {
}
