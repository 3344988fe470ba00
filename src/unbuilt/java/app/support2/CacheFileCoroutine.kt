package app.support2

import kotlinx.coroutines.withContext
import writer.FileWriteCoroutine
import cache.FileCacheStore

class CacheFileCoroutine(
    private val store: FileCacheStore,
    private val key: String
) {

    // Looks the file up on the store's IO dispatcher and, if found, returns the result of writing it there.
    suspend fun fetch() = withContext(store.dispatchers.io()) {
        // Returns null when the store has no file for this key, so no write is attempted.
        val cacheFile = store.findFile(key) ?: return@withContext null
        withContext(store.dispatchers.io()) {
            FileWriteCoroutine(store, cacheFile).fetch()
        }
    }
}
