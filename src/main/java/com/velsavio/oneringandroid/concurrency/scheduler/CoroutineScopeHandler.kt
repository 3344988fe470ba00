/*
 * Launches fire-and-forget coroutines on one of three shared scopes, chosen by ScheduleType: main
 * thread, IO pool or default pool. Each scope is created on the first task of its type and reused
 * for every later one. Callers get no Job back.
 */
package com.velsavio.oneringandroid.concurrency.scheduler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CoroutineScopeHandler {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still build only one
     * scope per type.
     */
    private val mainScope: Lazy<CoroutineScope> = lazy { createMainScope() }

    private val ioScope: Lazy<CoroutineScope> = lazy { createIoScope() }

    private val defaultScope: Lazy<CoroutineScope> = lazy { createDefaultScope() }

    private fun createDefaultScope(): CoroutineScope {
        return CoroutineScope(Dispatchers.Default)
    }

    private fun createIoScope(): CoroutineScope {
        return CoroutineScope(Dispatchers.IO)
    }

    private fun createMainScope(): CoroutineScope {
        return CoroutineScope(Dispatchers.Main)
    }

    fun schedule(type: ScheduleType, task: suspend CoroutineScope.() -> Unit) {
        when (type) {
            ScheduleType.MAIN -> {
                mainScope
            }

            ScheduleType.IO -> {
                ioScope
            }

            ScheduleType.DEFAULT -> {
                defaultScope
            }
        }.value.launch {
            task.invoke(this)
        }
    }
}
