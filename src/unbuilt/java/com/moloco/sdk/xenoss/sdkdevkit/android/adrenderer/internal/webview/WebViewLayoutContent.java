/*
 * Function2 that forwards one composition call to AdContainerUi.showVastAdContainer. Alongside the
 * WebView, callbacks, view factory and AdScope, it passes an AdRenderer and two Function11 values
 * for intro and outro content. Each field is set once in the constructor and passed in the order
 * the fields are declared. flags is ignored, and the value passed on comes from p_2.D(24577).
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdScope;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdRenderer;

import app.state.o_2;
import app.state.p_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function2;

public final class WebViewLayoutContent implements Function2 {
    public final Activity activity;
    public final AdRenderer renderer;
    public final WebView webView;
    public final int layoutId;
    public final Function1 onEvent;
    public final Function0 onClick;
    public final Function10 factory;
    public final AdScope adScope;
    public final Function11 introContent;
    public final Function11 outroContent;
    public final Function0 onDismiss;

    public WebViewLayoutContent(Activity activity, AdRenderer renderer, WebView webView, int layoutId, Function1 onEvent, Function0 onClick, Function10 factory, AdScope adScope, Function11 introContent, Function11 outroContent, Function0 onDismiss, int unused) {
        this.activity = activity;
        this.renderer = renderer;
        this.webView = webView;
        this.layoutId = layoutId;
        this.onEvent = onEvent;
        this.onClick = onClick;
        this.factory = factory;
        this.adScope = adScope;
        this.introContent = introContent;
        this.outroContent = outroContent;
        this.onDismiss = onDismiss;
    }

    /**
     * Always returns Unit; nothing returned by showVastAdContainer is used, and a composer other
     * than o_2 makes the cast throw ClassCastException.
     */
    @Override
    public final Object invoke(Object composer, Object flags) {
        o_2 composer2 = (o_2) composer;
        int changedFlags = p_2.D(24577);
        AdContainerUi.showVastAdContainer(this.activity, this.renderer, this.webView, this.layoutId, this.onEvent, this.onClick, this.factory, this.adScope, this.introContent, this.outroContent, this.onDismiss, composer2, changedFlags);
        return Unit.a;
    }
}
