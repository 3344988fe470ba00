/*
 * Function whose invoke always returns null; INSTANCE shares one arity-0 copy.
 */
package ui

import kotlin.jvm.internal.Lambda

class NullLambda(arity: Int) : Lambda<Any?>(arity), Function0<Any?> {
    override fun invoke(): Any? = null

    companion object {
        @JvmField
        val INSTANCE = NullLambda(0)
    }
}
