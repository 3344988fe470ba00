/*
 * Maps an integer index, fixed at construction, to one object, scope or callback result, so a
 * single class can stand in for many zero-argument functions passed around the dependency graph.
 * Every call to invoke runs the selected branch again, so it builds a fresh instance unless that
 * branch reads a shared value property. Several branches create further ServiceProvider instances
 * and hand them on as callbacks, letting one case defer work to another. The result is typed Any?,
 * so callers must cast it to the type their index produces.
 */
package com.velsavio.oneringandroid.concurrency.scheduler

import android.os.Build
import android.util.Base64
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.ortb.model.HorizontalAlignment
import com.moloco.sdk.internal.ortb.model.VerticalAlignment
import com.moloco.sdk.internal.services.bidtoken.providers.n_2
import com.moloco.sdk.internal.services.bidtoken.providers.u_2
import com.moloco.sdk.internal.services.bidtoken.providers.v_2
import com.moloco.sdk.internal.services.bidtoken.providers.x_2
import com.moloco.sdk.internal.unity_bridge.MolocoUnityPlugin
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.privacy.InternalMolocoPrivacySettingsImpl
import java.util.Locale
import javax.crypto.spec.IvParameterSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// Each index selects one lazily created dependency or callback result.
class ServiceProvider(val index: Int) : () -> Any? {
    /**
     * Dispatch is a plain when over index; any index not matched, including negative or
     * out-of-range ones, reaches the else branch rather than failing.
     */
    override fun invoke(): Any? {
        when (index) {
            // Indices 0 to 2 delegate scope creation to CoroutineScopeHandler, one per dispatcher,
            // so their lifecycle is decided there.
            0 -> return CoroutineScopeHandler.createMainScope()
            1 -> return CoroutineScopeHandler.createIoScope()
            2 -> return CoroutineScopeHandler.createDefaultScope()
            3 -> return com.moloco.sdk.acm.http.g_2(
                com.moloco.sdk.acm.http.b_2.a,
                com.moloco.sdk.acm.http.b_2.b
            )
            4 -> return xq.e_2.a(a9.d_2(14))
            5 -> {
                val defaultValue = com.moloco.sdk.internal.i_2.c
                // The same model instance is passed as both of the first two arguments, and
                // defaultValue feeds four of the five constructors.
                val model = com.moloco.sdk.internal.ortb.model.h_2(defaultValue)
                return com.moloco.sdk.internal.ortb.model.g1_2(
                    model,
                    model,
                    com.moloco.sdk.internal.ortb.model.b_2(defaultValue),
                    com.moloco.sdk.internal.ortb.model.e1_2(defaultValue),
                    com.moloco.sdk.internal.ortb.model.q_2()
                )
            }
            6 -> return com.moloco.sdk.internal.j(com.moloco.sdk.service_locator.j.b())
            7 -> return com.moloco.sdk.internal.ortb.d_2(com.moloco.sdk.internal.p_2.a.value)
            // The name array and the null annotation array are paired by position with
            // VerticalAlignment.values(), three entries each, so adding a constant means extending
            // both arrays.
            8 -> return dt.z0_2.e(
                "com.moloco.sdk.internal.ortb.model.VerticalAlignment",
                VerticalAlignment.values(),
                arrayOf("top", "center", "bottom"),
                arrayOf<Array<Annotation>?>(null, null, null)
            )
            // Same pattern with five names and five null slots, matched in order to the
            // HorizontalAlignment constants.
            9 -> return dt.z0_2.e(
                "com.moloco.sdk.internal.ortb.model.HorizontalAlignment",
                HorizontalAlignment.values(),
                arrayOf("start", "center", "end", "left", "right"),
                arrayOf<Array<Annotation>?>(null, null, null, null, null)
            )
            // Case 10 passes ServiceProvider(15) as its only callback and null for the other two,
            // while case 11 passes 12, 13 and 14.
            10 -> return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.i_2(
                ServiceProvider(15),
                null,
                null
            )
            11 -> return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.i_2(
                ServiceProvider(12),
                ServiceProvider(13),
                ServiceProvider(14)
            )
            // Indices 12 to 15 exist only as the callbacks used by cases 10 and 11; invoking any
            // of them does nothing and yields Unit.
            12 -> return Unit
            13 -> return Unit
            14 -> return Unit
            15 -> return Unit
            16 -> return xl.b_2.d(a9.d_2(19))
            17 -> {
                // Logs under the ServerBidTokenService tag each time this index is invoked.
                MolocoLogger.info("ServerBidTokenService", "Creating BidTokenService instance")
                val httpClient = xq.e_2.a(
                    com.moloco.sdk.internal.http.a_2(
                        com.moloco.sdk.service_locator.e_2.a().a(),
                        com.moloco.sdk.service_locator.e_2.b().a(),
                        0
                    )
                )
                // The device header is built from the default locale language and three Build
                // fields, with the elvis operator turning a null field into an empty string.
                val apiClient = k8.j(
                    httpClient,
                    com.moloco.sdk.internal.services.bidtoken.l_2(),
                    com.moloco.sdk.internal.services.bidtoken.h_2(
                        Locale.getDefault().language,
                        Build.MANUFACTURER ?: "",
                        Build.MODEL ?: "",
                        Build.HARDWARE ?: ""
                    )
                )
                // A new scope is made per call; SupervisorJob means one failing child coroutine
                // does not cancel its siblings or the scope.
                return com.moloco.sdk.internal.services.bidtoken.y_2(
                    apiClient,
                    CoroutineScope(SupervisorJob() + Dispatchers.IO),
                    er.c_2(tg.e_2(), com.moloco.sdk.internal.services.j())
                )
            }
            18 -> {
                MolocoLogger.info("BidTokenService", "Creating BidTokenService instance")
                // Case 18 reuses the shared value from a_2.a instead of invoking index 17
                // directly.
                val serverBidTokenService = com.moloco.sdk.internal.services.bidtoken.a_2.a.value
                val services = com.moloco.sdk.service_locator.h_2.b()
                val locatorServices = com.moloco.sdk.service_locator.e_2.b()
                val lazyServices = com.moloco.sdk.service_locator.e_2.d
                val requestState = com.moloco.sdk.internal.services.bidtoken.r_2(locatorServices, lazyServices.value)
                val callback = aj.r0_2(6)
                // Twelve providers are listed in a fixed order; Moloco.isInitialized() is read
                // once here, so the first entry holds the state at the time this list is built.
                val providerList = listOf<com.moloco.sdk.internal.services.bidtoken.providers.j>(
                    v_2().apply { a = Moloco.isInitialized() },
                    u_2(
                        com.moloco.sdk.internal.services.bidtoken.t_2(
                            InternalMolocoPrivacySettingsImpl(android.support.v4.media.session.e_2.c(null))
                        )
                    ),
                    com.moloco.sdk.internal.services.bidtoken.providers.r_2(
                        com.moloco.sdk.service_locator.h_2.e.value
                    ),
                    com.moloco.sdk.internal.services.bidtoken.providers.e_2(
                        android.support.v4.media.session.e_2.c(null)
                    ),
                    com.moloco.sdk.internal.services.bidtoken.providers.t_2(
                        com.moloco.sdk.service_locator.j.b.value
                    ),
                    com.moloco.sdk.internal.services.bidtoken.providers.i_2(
                        com.moloco.sdk.service_locator.e_2.f.value
                    ),
                    com.moloco.sdk.internal.services.bidtoken.providers.c_2(
                        com.moloco.sdk.service_locator.h_2.c.value
                    ),
                    n_2(com.moloco.sdk.service_locator.e_2.b(), lazyServices.value),
                    com.moloco.sdk.internal.services.bidtoken.providers.g_2(
                        com.moloco.sdk.service_locator.e_2.c.value
                    ),
                    com.moloco.sdk.internal.services.bidtoken.providers.b_2(
                        com.moloco.sdk.service_locator.e_2.g.value
                    ),
                    com.moloco.sdk.internal.services.bidtoken.providers.p_2(ServiceProvider(19)),
                    x_2(android.support.v4.media.session.e_2.c(null))
                )
                // The result pairs the server-side service with an object built from the locator
                // services, request state, callback and the combined provider list.
                return com.moloco.sdk.internal.services.bidtoken.o_2(
                    serverBidTokenService,
                    androidx.media2.player.t_2(
                        services,
                        requestState,
                        callback,
                        com.moloco.sdk.internal.services.bidtoken.providers.l_2(providerList)
                    )
                )
            }
            // Each call reads the shared value and then its b member again instead of caching it.
            19 -> return com.moloco.sdk.service_locator.b_2.e.value.b
            // Indices 20 to 23 turn a byte array into a string with decodeToString, two of them
            // after a Base64 decode.
            20 -> return Base64.decode(byteArrayOf(), 0).decodeToString()
            21 -> return byteArrayOf().decodeToString()
            22 -> return byteArrayOf().decodeToString()
            23 -> return Base64.decode(byteArrayOf(), 0).decodeToString()
            24 -> return IvParameterSpec(Base64.decode("", 0))
            // Indices 25 and 26 forward straight to MolocoUnityPlugin.
            25 -> return MolocoUnityPlugin.a()
            26 -> return MolocoUnityPlugin.c()
            27 -> return com.moloco.sdk.internal.a0_2(com.moloco.sdk.service_locator.j.b())
            // Index 28 calls Moloco.b(), while every other unmatched index falls through to
            // Moloco.a().
            28 -> return Moloco.b()
            else -> return Moloco.a()
        }
    }
}
