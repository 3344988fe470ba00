/*
 * Function2 that forwards one composition call to AdContainerUi.showFullScreenAd, using the
 * activity, WebView, layout id, callbacks, view factory and AdScope fixed at construction. The
 * flags argument is not read: the value passed on comes from p_2.D(12582913) on each call, and
 * Unit is always returned.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdScope;

import app.state.o_2;
import app.state.p_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function2;

public final class WebViewContentLambda implements Function2 {
    public final Activity activity;
    public final WebView webView;
    public final int layoutId;
    public final Function1 onEvent;
    public final Function0 onClick;
    public final Function10 factory;
    public final AdScope adScope;
    public final Function0 onDismiss;

    /**
     * The dismiss parameter is stored as onDismiss, and the final int is not kept.
     */
    public WebViewContentLambda(Activity activity, WebView webView, int layoutId, Function1 onEvent, Function0 onClick, Function10 factory, AdScope adScope, Function0 dismiss, int unused) {
        this.activity = activity;
        this.webView = webView;
        this.layoutId = layoutId;
        this.onEvent = onEvent;
        this.onClick = onClick;
        this.factory = factory;
        this.adScope = adScope;
        this.onDismiss = dismiss;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        // A composer of any type other than o_2 makes this cast throw ClassCastException.
        o_2 setter = (o_2) composer;
        int changedFlags = p_2.D(12582913);
        AdContainerUi.showFullScreenAd(this.activity, this.webView, this.layoutId, this.onEvent, this.onClick, this.factory, this.adScope, this.onDismiss, setter, changedFlags);
        return Unit.a;
    }
}
