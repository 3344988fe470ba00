/*
 * Returns DeviceInfo2 built from ConsentStore's context holder, or null when none is set.
 */
package app.widget

import core.ConsentStore
import kotlin.jvm.internal.Lambda
import app.support2.DeviceInfo2

class SdkVersionLambda(arity: Int) : Lambda<Any?>(arity), Function0<Any?> {
    override fun invoke(): Any? {
        val holder = ConsentStore.context
        return if (holder != null) {
            DeviceInfo2.fromContext(holder.e)
        } else {
            null
        }
    }

    companion object {
        /**
         * One shared instance with arity 0.
         */
        @JvmField
        val INSTANCE = SdkVersionLambda(0)
    }
}
