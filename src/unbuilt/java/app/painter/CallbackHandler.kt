/*
 * Bundles many one-argument callbacks behind a single function type, with the callback picked by
 * kind at construction. Each branch first casts the payload to the type it expects, so a wrong
 * payload throws, and several branches do nothing beyond that cast before returning Unit. Other
 * branches forward the payload to external functions, configure a client or parser, give UI nodes
 * a description and test tag, or build a renderer through buildAdRenderer, where kinds 16 and 17
 * behave identically.
 */
package app.painter

import android.util.Log

import client.ClientConfig

import com.velsavio.bacon.unity.BaconWrapper
import com.velsavio.baconandroidsdk.model.Failure
import com.velsavio.madsandroidsdk.privacy.networkdeletion.NetworkDeletionApiClient
import com.velsavio.oneringandroid.network.HttpHandler
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.i_2
import com.moloco.sdk.internal.ortb.model.g1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.fullscreen.FullscreenWebviewActivity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.j

import datastore.CorruptionException
import drawing.CanvasScope
import parsing.ParserSettings
import plugins.AgentConfig
import plugins.AgentPlugin
import plugins.TimeoutPlugin
import semantics.SemanticsReceiver
import semantics.SemanticsSetters
import sessions.SessionConfigs
import setup.PluginSetup

import java.net.HttpURLConnection

import javax.net.ssl.HttpsURLConnection

class CallbackHandler(private val kind: Int) : ((Any?) -> Any?) {
    override fun invoke(payload: Any?): Any? {
        return when (kind) {
            0 -> {
                // Kinds 0, 3, 4 and 21 to 23 only check the payload type and return Unit.
                val scope = payload as CanvasScope
                Unit
            }
            // Passes the payload through unchanged once it is known to be a FontFamilyResult.
            1 -> payload as FontFamilyResult
            2 -> {
                val error = payload as CorruptionException
                // Logs a warning with the exception attached, then returns SessionConfigs.fallback
                // as the callback's result rather than rethrowing.
                Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", error)
                SessionConfigs.fallback
            }
            3 -> {
                val connection = payload as HttpsURLConnection
                Unit
            }
            4 -> {
                val connection = payload as HttpURLConnection
                Unit
            }
            5 -> {
                val flag = payload as Boolean
                // Kinds 5 to 13 cast the payload and return whatever the external call returns.
                BaconWrapper.a(flag)
            }
            6 -> com.velsavio.baconandroidsdk.internal.api.d_2.m(payload as Failure)
            7 -> com.velsavio.baconandroidsdk.internal.api.d_2.r(payload as Failure)
            8 -> com.velsavio.baconandroidsdk.internal.api.d_2.g(payload as Failure)
            9 -> com.velsavio.madsandroidsdk.events.c_2.a(payload as ParserSettings)
            10 -> com.velsavio.madsandroidsdk.mediations.admob.b0_2.a(payload as Byte)
            11 -> NetworkDeletionApiClient.a(payload as ParserSettings)
            12 -> HttpHandler.a(payload as ParserSettings)
            13 -> com.velsavio.oneringandroid.privacy.internal.b_2.b(payload as Map.Entry<*, *>)
            14 -> {
                val builder = payload as ClientConfig
                // Both plugins are registered on the same builder, each with its own new
                // PluginSetup(19).
                builder.install(AgentPlugin.key, PluginSetup(19))
                builder.install(TimeoutPlugin.key, PluginSetup(19))
                Unit
            }
            15 -> {
                val adRequest = payload as AgentConfig
                // The shared container's value must be a b_2 and its inner value a String, or the
                // casts throw; that string becomes the request's agent.
                val container = com.moloco.sdk.xenoss.sdkdevkit.android.core.a_2.a.value as com.moloco.sdk.xenoss.sdkdevkit.android.core.b_2
                val info = container.a.value as String
                adRequest.agent = info
                Unit
            }
            // Kinds 16 and 17 both build a renderer from an optional config, so a null payload is
            // allowed here.
            16 -> buildAdRenderer(payload as g1_2?)
            17 -> buildAdRenderer(payload as g1_2?)
            18 -> {
                val view = payload as SemanticsReceiver
                // The description and the test tag get the same string, so the node can be found
                // under one name for accessibility and in tests.
                SemanticsSetters.setDescription(view, "playback_control_button")
                SemanticsSetters.setTestTag(view, "playback_control_button")
                Unit
            }
            19 -> {
                val connection = payload as ParserSettings
                // Sets both skipUnknown and lenient to true on the given settings, changing the
                // caller's object in place.
                connection.skipUnknown = true
                connection.lenient = true
                Unit
            }
            20 -> {
                val view = payload as SemanticsReceiver
                SemanticsSetters.setDescription(view, "Watermark Overlay")
                SemanticsSetters.setTestTag(view, "Watermark Overlay")
                Unit
            }
            21 -> {
                val env = payload as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                Unit
            }
            22 -> {
                val text = payload as String
                Unit
            }
            23 -> {
                val error = payload as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.d_2
                Unit
            }
            24 -> {
                val activity = payload as androidx.activity.q_2
                val weakRef = FullscreenWebviewActivity.c
                // Logs at debug level that back press is disabled and takes no other action.
                MolocoLogger.debug("FullscreenWebviewActivity", "Back press detected, but disabled")
                Unit
            }
            25 -> {
                val view = payload as SemanticsReceiver
                SemanticsSetters.setDescription(view, "Ad Badge")
                SemanticsSetters.setTestTag(view, "Ad Badge")
                Unit
            }
            26 -> {
                val view = payload as SemanticsReceiver
                SemanticsSetters.setDescription(view, "rewarded_countdown_timer")
                SemanticsSetters.setTestTag(view, "rewarded_countdown_timer")
                Unit
            }
            27 -> {
                val view = payload as SemanticsReceiver
                SemanticsSetters.setDescription(view, "rewarded_countdown_timer_custom")
                SemanticsSetters.setTestTag(view, "rewarded_countdown_timer_custom")
                Unit
            }
            28 -> {
                val view = payload as SemanticsReceiver
                SemanticsSetters.setDescription(view, "custom_countdown_timer_text")
                SemanticsSetters.setTestTag(view, "custom_countdown_timer_text")
                Unit
            }
            else -> {
                // Any kind above 28 tags the custom timer container, following the same pattern as
                // kinds 18, 20 and 25 to 28.
                val view = payload as SemanticsReceiver
                SemanticsSetters.setDescription(view, "custom_timer_container")
                SemanticsSetters.setTestTag(view, "custom_timer_container")
                Unit
            }
        }
    }

    // Falls back to the shared default when no config is given.
    private fun buildAdRenderer(payload: g1_2?): j {
        // Both branches build the renderer the same way; only the source of the config differs.
        if (payload != null) {
            // The same result is passed as both the second and third constructor arguments of j.
            val browser = i_2.a(payload, false)
            val uiEnvironment = i_2.d(payload, false)
            val adRenderer = j(uiEnvironment, browser, browser)
            return adRenderer
        } else {
            // The shared value must be a g1_2, and a different type throws ClassCastException.
            val clientInfo = i_2.a.value as g1_2
            val browser = i_2.a(clientInfo, false)
            val uiEnvironment = i_2.d(clientInfo, false)
            val adRenderer = j(uiEnvironment, browser, browser)
            return adRenderer
        }
    }
}
