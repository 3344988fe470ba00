/*
 * Assembles one VAST render session from a VastConfig and optional RenderParams. The constructor
 * builds a single ContextScope from MainDispatcherLoader.a and hands that same scope object to a
 * RenderController and to a VastPlayer. It turns the config's impression, error and click URLs
 * into an EventTrackerContract and gives the media and resource lists to a ResourceLoader. Callers
 * read progress through getStateFlow and call reset, and both are forwarded to the controller.
 * destroy passes the shared scope to CoroutineScopeKt.c and then destroys the player.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec;

import android.content.Context;

import com.moloco.sdk.acm.eventprocessing.EventTrackerContract;
import com.moloco.sdk.internal.services.events.EventService;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdController;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdSdkContext;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ResourceLoader;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.VastConfig;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.InlineInstallHandler;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.RenderParams;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastPlayer;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.RenderController;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.ResettableRenderer;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.SharedFlowImpl;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.internal.ContextScope;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public final class VastRenderSession implements AdController, ResettableRenderer {
    public final VastConfig config;
    public final InlineInstallHandler installHandler;
    public final ContextScope scope;
    public final RenderController controller;
    public final EventTrackerContract eventProcessor;
    /**
     * Same SharedFlowImpl instance as sharedEvents, since both fields are set from one call, so an
     * emission through either field reaches collectors of the other.
     */
    public final SharedFlowImpl events;
    public final SharedFlowImpl sharedEvents;
    /**
     * Read from the config once, at construction, and not refreshed afterwards.
     */
    public final String markupId;
    public final ResourceLoader resourceLoader;
    public final VastPlayer vastPlayer;

    public VastRenderSession(VastConfig config, RenderParams renderParams, int pendingState, Context context, EventService eventService, AdSdkContext adSdkContext, InlineInstallHandler installHandler) {
        this.config = config;
        this.installHandler = installHandler;
        DefaultScheduler defaultScheduler = Dispatchers.a;
        final ContextScope contextScope = CoroutineScopeKt.a(MainDispatcherLoader.a);
        this.scope = contextScope;
        // The controller and the player built below share this one scope object, and pendingState
        // is passed through unchanged.
        this.controller = new RenderController(contextScope, pendingState);
        // Kotlin's single-argument listOfNotNull gives an empty list when a URL field is null and
        // a one-element list otherwise, so the tracker gets no null entry.
        this.eventProcessor = new EventTrackerContract(eventService, CollectionsKt.listOfNotNull(config.impressionUrls), CollectionsKt.listOfNotNull(config.errorUrls), CollectionsKt.listOfNotNull(config.clickUrls));
        final SharedFlowImpl flow = SharedFlowKt.b(0, 0, 7);
        this.events = flow;
        this.sharedEvents = flow;
        this.markupId = config.markupId;
        this.resourceLoader = new ResourceLoader(config.mediaFiles, config.staticResources, config.iframeResources, config.htmlResources);
        // A null renderParams sends model, width, height and placement in as null; otherwise width
        // and height are boxed, so width 320 and height 50 arrive as Integer 320 and Integer 50.
        // The last two arguments are null in both cases.
        final VastPlayer player = new VastPlayer(renderParams != null ? renderParams.model : null, renderParams != null ? Integer.valueOf(renderParams.width) : null, renderParams != null ? Integer.valueOf(renderParams.height) : null, renderParams != null ? renderParams.placement : null, contextScope, context, eventService, adSdkContext, null, null);
        this.vastPlayer = player;
    }

    /**
     * The scope is handed to CoroutineScopeKt.c before the player is destroyed. Neither step is
     * guarded, so a second call repeats both.
     */
    @Override
    public final void destroy() {
        CoroutineScopeKt.c(this.scope, null);
        this.vastPlayer.destroy();
    }

    /**
     * Returns the controller's own stateFlow field, so collectors observe the controller directly
     * and nothing is cached here.
     */
    @Override
    public final StateFlow getStateFlow() {
        return controller.stateFlow;
    }

    /**
     * Only the controller is reset; the player, the scope, the event flow and the resource loader
     * keep their state.
     */
    @Override
    public final void reset() {
        this.controller.reset();
    }
}
