/*
 * Returns, by kind, a new coroutine scope or whatever one of the provider's dispatcher factories
 * yields.
 */
package coroutines

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import providers.DispatcherProvider

class ScopeLambda(
    @JvmField val provider: DispatcherProvider,
    @JvmField val kind: Int
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        // Each call makes a new scope whose SupervisorJob keeps one child's failure from
        // cancelling its siblings.
        0 -> {
            val supervisorJob = SupervisorJob()
            val dispatcher = provider.scopeDispatcher()
            CoroutineScope(supervisorJob + dispatcher)
        }
        1 -> provider.tertiaryDispatcherFactory.invoke()
        2 -> provider.secondaryDispatcherFactory.invoke()
        else -> provider.primaryDispatcherFactory.invoke()
    }
}
