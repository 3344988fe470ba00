/*
 * Implements a two-argument function whose behaviour depends on kind. Kind 0 copies one header
 * pair onto an HttpURLConnection. Any other kind reads a style from target, unless flag is set,
 * and builds a lambda from it through u_2.b, returning null when there is no style.
 */
package app.http

import com.moloco.sdk.internal.i_2
import com.moloco.sdk.internal.ortb.model.a0_2
import com.moloco.sdk.internal.ortb.model.g1_2
import com.moloco.sdk.internal.v_2
import com.moloco.sdk.internal.w_2
import java.net.HttpURLConnection
import kr.o_2
import p0.p_2
import p0.u_2
import y.z_2

class HeaderOrComposeLambda(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val flag: Boolean,
) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                val key = p1 as String
                val value = p2 as String
                if (flag) {
                    // Skip content-length when emitting headers to HttpURLConnection
                    val prop = o_2.a
                    // The check is case-sensitive, so a key spelled "content-length" is still
                    // added.
                    if (key != "Content-Length") {
                        (target as HttpURLConnection).addRequestProperty(key, value)
                    }
                } else {
                    (target as HttpURLConnection).addRequestProperty(key, value)
                }
                Unit
            }
            else -> {
                val composer = p1 as h0.o_2
                (p2 as Number).toInt()
                // Opened here and closed by the r(false) at the end, on both branches.
                composer.P(483693011)
                var style: a0_2? = null
                if (!flag) {
                    style = (target as g1_2).e
                }
                val lambda: p_2?
                if (style != null) {
                    val border = i_2.c(style.d, style.e)
                    val corner = style.c
                    // The same corner value is passed for all four arguments.
                    val padding = z_2(corner, corner, corner, corner)
                    val bgImage = style.a
                    val height = style.f
                    val shadowColor = style.g
                    // Falls back to w_2.a when style.g is null.
                    val backgroundColor = if (shadowColor != null) shadowColor.a else w_2.a
                    val contentPadding = style.b
                    composer.P(959702933)
                    // Captures the six values derived above in a v_2 under a fixed key; the inner
                    // P(959702933) is closed right after this call.
                    lambda = u_2.b(
                        composer,
                        -927135997,
                        v_2(border, padding, contentPadding, bgImage, height, backgroundColor)
                    )
                    composer.r(false)
                } else {
                    lambda = null
                }
                composer.r(false)
                lambda
            }
        }
    }
}
