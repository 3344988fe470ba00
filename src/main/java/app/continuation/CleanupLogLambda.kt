/*
 * Produces a cleanup log message on demand: counter is read only when invoked, so the count is the
 * one at that moment, and other equal to 0 selects the unused-files wording, any other value the
 * total wording.
 */
package app.continuation

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class CleanupLogLambda : Lambda<Any?>, Function0<Any?> {
    @JvmField
    val counter: Ref.IntRef

    @JvmField
    val other: Int

    constructor(counter: Ref.IntRef, other: Int) : super(0) {
        this.other = other
        this.counter = counter
    }

    override fun invoke(): Any {
        if (other == 0) {
            return "Cleanup unused files completed, removed count: " + counter.element
        }
        return "Cleanup is finished, total removed count: " + counter.element
    }
}
