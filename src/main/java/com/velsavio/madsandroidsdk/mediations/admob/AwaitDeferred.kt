/*
 * Awaits any Deferred and returns its result without a type.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import kotlinx.coroutines.Deferred

internal suspend fun Deferred<*>.awaitDeferred(): Any? {
    return await()
}
