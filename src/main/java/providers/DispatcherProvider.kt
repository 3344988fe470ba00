package providers

import kotlinx.coroutines.CoroutineDispatcher

/** The dispatcher a new scope runs on, and three factories that give further dispatchers. */
interface DispatcherProvider {
    fun scopeDispatcher(): CoroutineDispatcher

    val primaryDispatcherFactory: () -> Any?

    val secondaryDispatcherFactory: () -> Any?

    val tertiaryDispatcherFactory: () -> Any?
}
