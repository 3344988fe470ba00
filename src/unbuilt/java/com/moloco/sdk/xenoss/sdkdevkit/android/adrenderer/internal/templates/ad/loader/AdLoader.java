/*
 * Loader for one ad id that reports its loaded status through a state flow starting at false; load
 * passes a CachedAd task, built from this loader, the long argument and the listener, to
 * BuildersKt.c on the stored scope.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.loader;

import com.moloco.sdk.internal.ilrd.CachedAd;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoadListener;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoaderApi;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.TemplateRenderer;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.internal.ContextScope;

public final class AdLoader implements AdLoaderApi {
    public final String adId;
    public final StateFlow loaded;
    public final MutableStateFlow loadedState;
    public final TemplateRenderer renderer;
    public final CoroutineScope scope;

    public AdLoader(String str, ContextScope contextScope, TemplateRenderer templateRenderer) {
        this.adId = str;
        this.scope = contextScope;
        this.renderer = templateRenderer;
        this.loadedState = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        // loaded is the same object as loadedState, typed as a read-only StateFlow so that callers
        // of isLoaded cannot set it.
        this.loaded = this.loadedState;
    }

    @Override
    public final void load(long j, AdLoadListener adLoadListener) {
        BuildersKt.c(this.scope, null, null, new CachedAd(this, j, adLoadListener, null, 8), 3);
    }

    @Override
    public final StateFlow isLoaded() {
        return this.loaded;
    }
}
