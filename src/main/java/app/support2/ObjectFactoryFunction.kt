/*
 * A no-argument factory that returns a new CacheRecord on each call.
 */
package app.support2

import coroutines.CacheRecord

object ObjectFactoryFunction : () -> CacheRecord {
    override fun invoke() = CacheRecord()
}
