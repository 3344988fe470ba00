/*
 * Awaits any Deferred and returns its result untyped, as Any?.
 */
package com.velsavio.madsandroidsdk.mediations.admob

import kotlinx.coroutines.Deferred

internal suspend fun Deferred<*>.awaitSuspend(): Any? {
    return await()
}
