/*
 * Lays out three ad screens: a full-screen web ad, a full-screen video ad with an overlay, and a
 * banner. The two full-screen forms follow one pattern. Each draws a black box and keeps a
 * per-delay MutableStateFlow that gates closing. A back-press handler calls onClose only when that
 * flag is true, and FullscreenActivityEffect is applied to the activity. Nothing here changes the
 * flag after it is created; it is handed to the caller's adContent. The banner hosts the WebView
 * directly and layers optional controls and a privacy badge over it.
 */
@file:JvmName("AdContainerUi")

package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.app.Activity
import android.content.Context
import android.support.v4.media.session.FullscreenActivityEffect
import android.webkit.WebView
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import backpress.BackPressHandler
import com.moloco.sdk.internal.publisher.AdControlsOverlay
import com.moloco.sdk.internal.publisher.WebViewHost
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdScope
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.privacyBadge
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdRenderState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VideoAdRenderState
import countdown.CountdownSeconds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import overlay.VastAdOverlay

/**
 * Holds the raw float of 12.dp, which is 12f, not a Dp, so callers must convert it back before
 * using it as a dimension.
 */
@JvmField val defaultPadding = 12.dp.value

@Composable
fun showFullScreenAd(
    activity: Activity?,
    view: WebView,
    closeDelaySeconds: Int,
    onButtonRendered: (Any?) -> Unit,
    onClose: () -> Unit,
    adContent: @Composable (Context, WebView, Int, MutableStateFlow<Boolean>, (Any?) -> Unit, () -> Unit, AdScope?, () -> Unit) -> Unit,
    adScope: AdScope?,
    onCompleted: () -> Unit
) {
    Box(modifier = Modifier.fillMaxSize().background(Color.Black, RectangleShape)) {
        // Closing is allowed right away when there is no close delay.
        val canClose = remember(closeDelaySeconds) { MutableStateFlow(closeDelaySeconds == 0) }
        // The factory wraps the caller's adContent in a ComposeView, passing it the context of the
        // view being built along with the shared canClose flow and all callbacks.
        AndroidView(
            factory = { context ->
                ComposeView(context).apply {
                    setContent {
                        adContent(context, view, closeDelaySeconds, canClose, onButtonRendered, onCompleted, adScope, onClose)
                    }
                }
            }
        )
        // The flag is read when the press happens, so a value set later by adContent takes effect
        // without recomposition. While the flag is false, a back press does nothing.
        BackPressHandler(false) {
            if (canClose.value) onClose()
        }
        FullscreenActivityEffect(activity)
    }
}

@Composable
fun showVastAdContainer(
    activity: Activity?,
    renderState: VideoAdRenderState,
    view: WebView,
    closeDelaySeconds: Int,
    onButtonRendered: (Any?) -> Unit,
    onClose: () -> Unit,
    adContent: @Composable (AdRenderState, WebView, Int, MutableStateFlow<Boolean>, (Any?) -> Unit, AdScope?, () -> Unit, () -> Unit) -> Unit,
    adScope: AdScope?,
    countdownButton: (@Composable (Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Unit)?,
    overlayButton: (@Composable (Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Unit)?,
    onCompleted: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black, RectangleShape)
            .semantics { testTag = "MraidAdContainerScreen" }
    ) {
        // Closing is allowed right away when there is no close delay.
        val canClose = remember(closeDelaySeconds) { MutableStateFlow(closeDelaySeconds == 0) }
        // collectAsState recomposes on each new render state, and Crossfade animates from the
        // content of the old state to that of the new one.
        val adRenderState = renderState.state.collectAsState()
        Crossfade(targetState = adRenderState.value) { state ->
            adContent(state, view, closeDelaySeconds, canClose, onButtonRendered, adScope, onClose, onCompleted)
        }
        // This is placed after Crossfade inside the Box, so the overlay draws above the ad content
        // and follows the same collected state.
        VastAdOverlay(renderState, adRenderState.value, overlayButton, countdownButton)
        BackPressHandler(false) {
            if (canClose.value) onClose()
        }
        FullscreenActivityEffect(activity)
    }
}

@Composable
fun showBannerAd(
    view: WebView,
    closeDelaySeconds: Int,
    isMuted: MutableState<Boolean>,
    onButtonRendered: (Any?) -> Unit,
    onClose: () -> Unit,
    onMuteToggle: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    countdownButton: (@Composable (Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Unit)?,
    adScope: AdScope?,
    badgePadding: Dp,
    closeEnabled: Boolean,
    closeButtonVisible: Flow<Boolean>
) {
    Box(modifier = modifier.fillMaxSize().background(backgroundColor, RectangleShape)) {
        WebViewHost(view, Modifier.fillMaxSize(), adScope)
        // Countdown and mute controls appear only when a countdownButton is supplied; otherwise
        // the banner shows just the WebView and badge.
        countdownButton?.let {
            // A negative delay counts down from zero.
            val playbackProgress = remember(closeDelaySeconds) {
                // For example, a delay of -5 becomes CountdownSeconds(0), and a delay of 10 stays
                // 10. A new PlaybackProgress is created only when closeDelaySeconds changes.
                PlaybackProgress(CountdownSeconds(if (closeDelaySeconds < 0) 0 else closeDelaySeconds))
            }
            AdControlsOverlay(
                playbackProgress,
                isMuted.value,
                {
                    // The caller's MutableState is flipped first, so whoever owns isMuted sees the
                    // new value before onMuteToggle runs.
                    isMuted.value = !isMuted.value
                    onMuteToggle()
                },
                onClose,
                onButtonRendered,
                it,
                closeEnabled,
                closeButtonVisible
            )
        }
        // The badge is aligned bottom-start with badgePadding and is the last child, so it draws
        // above the WebView and controls. privacyBadge returns a function that is then given
        // onButtonRendered.
        val badge = privacyBadge(Modifier.align(Alignment.BottomStart).padding(badgePadding))
        badge(onButtonRendered)
    }
}
