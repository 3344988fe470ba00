/*
 * Builds one of four values from the owning ViewManager, chosen by kind: a ProviderHolder, the
 * current view's id, a ContextHolder for the "system" lookup, or a MediaSourceLoader.
 */
package app.widget

import core.HttpRequestParams
import kotlin.jvm.internal.Lambda
import app.media3.MediaSourceLoader
import provider.ProviderHolder

class ProviderLambda(val owner: ViewManager, val kind: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Throws if the owner's provider is null, because of the !! assertion.
                return ProviderHolder(owner.provider!!, owner.lazyParams.value as HttpRequestParams)
            }
            1 -> {
                // Yields null when the state has no view.
                return owner.state().view?.id
            }
            2 -> {
                return ContextHolder(owner, owner.lookup("system"))
            }
            else -> {
                val renderState = owner.renderState
                // Any kind other than 0, 1 or 2 ends here.
                return MediaSourceLoader(SdkVersionLambda.INSTANCE, renderState.getState(), renderState.renderer)
            }
        }
    }
}
