/*
 * Converts fetch callback arguments into a Kotlin Result. The shared onSuccess instance wraps the
 * request's timeout and the response headers in a ResponseInfo. The onFailure instance unwraps a
 * FetchError into a failure holding its cause.
 */
package app.continuation

import fetch.FetchError
import fetch.FetchRequest

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ResultLambda : Lambda<Any?>, Function2<Any?, Any?, Any?> {
    companion object {
        @JvmField
        val onSuccess: ResultLambda = ResultLambda(2, 0)

        @JvmField
        val onFailure: ResultLambda = ResultLambda(2, 1)
    }

    @JvmField
    val other: Int

    /**
     * The first argument is the arity passed to Lambda, and the second becomes other, which picks
     * the branch: 0 for success, any other value for failure.
     */
    constructor(other: Int, isBash: Int) : super(other) {
        this.other = isBash
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (this.other) {
            0 -> {
                val request = p1 as FetchRequest?
                val headers = p2 as Map<*, *>?
                val s = request?.timeout
                // A missing request or timeout falls back to a zero duration, and missing headers
                // fall back to an empty map, so a success carries no null fields.
                val b: Duration
                if (request != null && s != null) {
                    b = s
                } else {
                    b = 0.toDuration(DurationUnit.MILLISECONDS)
                }
                return Result.success(ResponseInfo(b, headers ?: emptyMap<Any?, Any?>()))
            }
            else -> {
                // In the failure branch the second argument must be a FetchError, and p1 is
                // ignored.
                val error = p2 as FetchError
                return Result.failure<Any?>(error.cause)
            }
        }
    }
}
