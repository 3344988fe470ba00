/*
 * Packs many no-argument callbacks into one Function0 class. Each instance carries a receiver and
 * a code b, and invoke uses b to pick one action and runs it on the receiver, cast to the type
 * that action needs. The actions close, dismiss or release renderers and containers, set state
 * flags, forward clicks and open links, build and resume a video session, or test which thread is
 * running. The receiver is cast only when invoke runs, so pairing a code with a receiver of the
 * wrong type fails with ClassCastException at that point, not when the instance is built.
 */
package androidx.activity

import android.opengl.GLSurfaceView
import android.os.Looper
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.publisher.nativead.NativeAdClickHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdDisplayHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdPlaybackController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdViewContainer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdVisibilityController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.BaseAdRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidAdController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticAdActivity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticAdRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VideoDuration
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.CompanionItem
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.DecItem
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.LinearItem
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.MraidItem
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.VastRenderSession
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearDefaults
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.VideoPlayer
import errors.UnhandledCase
import kotlin.jvm.internal.o_2
import kotlinx.coroutines.launch
import app.media.VideoSession
import media.VideoSessionBuilder
import util.StateChecks

/**
 * The first six arguments go straight to o_2. The code b is fixed for the instance, so one
 * instance always runs the same branch.
 */
class z_2(arity: Int, receiver: Any?, owner: Class<*>?, name: String?, signature: String?, flags: Int, @JvmField val b: Int) :
    o_2(arity, receiver, owner, name, signature, flags), Function0<Any?> {
    /**
     * Most codes return Unit. Codes 22, 23 and every unlisted code return a Boolean, and code 17
     * can return null. No branch catches exceptions.
     */
    override fun invoke(): Any? {
        when (b) {
            // Codes 0 and 1 make the same call on the same receiver type, so they have the same
            // effect.
            0 -> {
                (receiver as a0_2).d()
                return Unit
            }
            1 -> {
                (receiver as a0_2).d()
                return Unit
            }
            2 -> {
                (receiver as NativeAdClickHandler).handleGeneralAdClick()
                return Unit
            }
            3 -> {
                (receiver as BaseAdRenderer).destroy()
                return Unit
            }
            4 -> {
                (receiver as BaseAdRenderer).closeRequested.value = true
                return Unit
            }
            5 -> {
                (receiver as AdVisibilityController).visible.value = false
                return Unit
            }
            6 -> {
                val receiver = this.receiver as AdPlaybackController
                receiver.completed.value = true
                receiver.playing.value = false
                return Unit
            }
            7 -> {
                val receiver = this.receiver as MraidAdController
                val event = MraidEvent.SkipOrClose
                // launch does not wait for emit, so the event may reach collectors after
                // inlineInstall has been handled and after invoke has returned.
                receiver.scope.launch {
                    receiver.events.emit(event)
                }
                // Runs whether or not the event has been emitted yet. If inlineInstall is null,
                // nothing more happens.
                receiver.inlineInstall?.handle("")
                return Unit
            }
            8 -> {
                (receiver as StaticAdRenderer)
                // The cast above only checks the receiver type. The flag written here belongs to
                // StaticAdActivity itself, not to the renderer instance.
                StaticAdActivity.dismissRequested.value = true
                return Unit
            }
            9 -> {
                (receiver as AdRenderer).close()
                return Unit
            }
            10 -> {
                (receiver as AdDisplayHandler).dismiss()
                return Unit
            }
            11 -> {
                (receiver as AdRenderer).close()
                return Unit
            }
            12 -> {
                val receiver = this.receiver as VastRenderSession
                // If onClick is unset, the safe call skips it and the click has no effect.
                receiver.controller.onClick?.invoke()
                return Unit
            }
            13 -> {
                val receiver = this.receiver as VastRenderSession
                val controller = receiver.controller
                val link = controller.clickUrl
                // A null clickUrl skips both steps, so onUrlClick fires only when a link is about
                // to be opened. Code 15 follows the same rule for LinearRenderer.
                if (link != null) {
                    controller.onUrlClick?.invoke()
                    controller.linkOpener.open(link)
                }
                return Unit
            }
            14 -> {
                val receiver = this.receiver as LinearRenderer
                receiver.controller.onClick?.invoke()
                return Unit
            }
            15 -> {
                val receiver = this.receiver as LinearRenderer
                val controller = receiver.controller
                val link = controller.clickUrl
                if (link != null) {
                    controller.onUrlClick?.invoke()
                    controller.linkOpener.open(link)
                }
                return Unit
            }
            16 -> {
                // handleClick runs before AdEvent.Click is passed to emitEvent.
                val receiver = this.receiver as AdRenderer
                receiver.handleClick()
                receiver.emitEvent(AdEvent.Click)
                return Unit
            }
            17 -> {
                val receiver = this.receiver as AdRenderer
                // Routes the call-to-action by the current playlist item. Companion and linear
                // items get a click with the default click params. DEC and MRAID items only log a
                // warning.
                when (val cta = receiver.currentItem.value) {
                    is CompanionItem -> {
                        val companionRenderer = cta.renderer
                        val clickParams = LinearDefaults.defaultClickParams
                        val clickUrl = companionRenderer.model.clickUrl
                        // Tracking, the Click event and opening the link all depend on a click
                        // URL. With no URL, a companion click does nothing.
                        if (clickUrl != null) {
                            companionRenderer.clickTracker.track(clickParams)
                            companionRenderer.onEvent(CompanionEvent.Click)
                            companionRenderer.linkOpener.open(clickUrl)
                        }
                    }
                    is LinearItem -> {
                        val linearRenderer = cta.renderer
                        val clickParams = LinearDefaults.defaultClickParams
                        // Unlike the companion case, no URL check is made here. The linear
                        // renderer receives the click with true and the default params.
                        linearRenderer.handleClick(true, clickParams)
                    }
                    is DecItem -> {
                        MolocoLogger.warn("AdController", "Empty CTA DEC playlist item reached")
                    }
                    is MraidItem -> {
                        MolocoLogger.warn("AdController", "Empty CTA Mraid playlist item reached")
                    }
                    else -> {
                        // A null current item only logs. A non-null item of an unmatched type
                        // calls UnhandledCase.fail, and if that call returns, invoke returns null
                        // instead of Unit.
                        if (cta != null) {
                            UnhandledCase.fail()
                            return null
                        }
                        MolocoLogger.warn("AdController", "Empty CTA playlist item reached")
                    }
                }
                return Unit
            }
            18 -> {
                val receiver = this.receiver as VideoPlayer
                MolocoLogger.info("SimplifiedExoPlayer", "Init exo player")

                // With no player view there is nothing to attach to, so the call returns before
                // any player is built or any surface resumed.
                val playerViewLocal = receiver.playerView
                if (playerViewLocal == null) {
                    return Unit
                }

                // A player is built only once. Later calls, with a player already set, go straight
                // to resuming the surface view.
                if (receiver.player == null) {
                    // The builder refuses changes once it has been built.
                    val builder = VideoSessionBuilder(receiver.context)
                    val looper = receiver.looper
                    // Each setting is preceded by a check that the builder has not been built yet.
                    // buildCalled is set only after the looper and the feature flag are in place.
                    StateChecks.checkState(!builder.buildCalled)
                    builder.looper = looper
                    StateChecks.checkState(!builder.buildCalled)
                    builder.featureEnabled = true
                    StateChecks.checkState(!builder.buildCalled)
                    builder.buildCalled = true
                    val newExoPlayer = VideoSession(builder)
                    playerViewLocal.setPlayer(newExoPlayer)

                    receiver.player = newExoPlayer
                    // Playback stays off while the listener, mute, media and seek are set up, so
                    // nothing plays before the saved position is restored.
                    newExoPlayer.setPlayWhenReady(false)

                    newExoPlayer.listeners.add(receiver.playerListener)
                    VideoPlayer.applyMute(newExoPlayer, receiver.isMuted)
                    receiver.prepareMedia(newExoPlayer, receiver.mediaUri)
                    val position = receiver.lastPosition
                    val itemIndex = newExoPlayer.currentItemIndex()
                    newExoPlayer.verifyThread()
                    // Seeks to lastPosition on the item the new session reports as current, after
                    // media is prepared, so a rebuilt player starts from the saved position rather
                    // than from the start.
                    newExoPlayer.seekTo(position, itemIndex, false)
                    // shouldPlay is applied only after the seek, so any playback begins at the
                    // restored position.
                    if (receiver.shouldPlay) {
                        newExoPlayer.setPlayWhenReady(true)
                    } else {
                        newExoPlayer.setPlayWhenReady(false)
                    }

                    // Duration is stored only while the state is still Initial. A rebuild after
                    // playback has moved on leaves the stored duration unchanged.
                    if (receiver.playbackState.value == PlaybackState.Initial) {
                        receiver.videoDuration.value = VideoDuration(newExoPlayer.duration())
                    }
                }
                // Runs on every call, including when the player already existed. Only a
                // GLSurfaceView is resumed. Other surface types are left alone.
                val view = playerViewLocal.videoSurfaceView
                if (view is GLSurfaceView) {
                    view.onResume()
                }
                return Unit
            }
            19 -> {
                (receiver as VideoPlayer).release()
                return Unit
            }
            20 -> {
                (receiver as AdViewContainer).setAdView(null)
                return Unit
            }
            21 -> {
                (receiver as AdViewContainer).release()
                return Unit
            }
            22 -> {
                val currentThread = Thread.currentThread()
                val threadName = currentThread.name
                // Checks only the name prefix. A thread named Firebase Background Thread #3
                // returns true here, while Firebase Blocking Thread #3 returns false here and true
                // under code 23.
                return threadName.startsWith("Firebase Background Thread #")
            }
            23 -> {
                val currentThread = Thread.currentThread()
                val threadName = currentThread.name
                return threadName.startsWith("Firebase Blocking Thread #")
            }
            else -> {
                // Every code not listed above, including negative values and values above 23,
                // lands here. It returns true off the main thread and false on it.
                return !Looper.getMainLooper().isCurrentThread
            }
        }
    }
}
