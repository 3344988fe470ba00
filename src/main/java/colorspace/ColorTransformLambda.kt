/*
 * Maps a Number through the owner's transfer functions, clamping to owner.min..owner.max before
 * inverseTransfer when kind is 0, or after transfer for any other kind.
 */
package colorspace

import kotlin.jvm.internal.Lambda

public class ColorTransformLambda(
    val owner: AdEventCallback,
    val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val raw = (p1 as Number).toDouble()
        return when (kind) {
            0 -> {
                val global = owner.inverseTransfer.evaluate(raw.coerceIn(owner.min.toDouble(), owner.max.toDouble()))
                global
            }
            else -> {
                val transformed = owner.transfer.evaluate(raw)
                transformed.coerceIn(owner.min.toDouble(), owner.max.toDouble())
            }
        }
    }
}
