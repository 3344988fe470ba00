package coroutines;

/**
 * The record ObjectFactoryFunction creates, a fresh one per call; nothing in the build reads it.
 */
public final class CacheRecord {
}
