/*
 * Function2 that replays a full AdContainerUi.showBannerAd call from stored arguments, including a
 * modifier, a boolean state, the Function11 content, a float dimension, the skip flag and a Flow.
 * WebViewComposeContent's direct call passes a null modifier and 384; this one passes its stored
 * modifier and the value of p_2.D(385). The flags argument is ignored.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.webkit.WebView;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdScope;

import app.state.o_2;
import app.state.p_2;
import app.state.u0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;

import t0.m_2;

public final class WebViewSectionContent implements Function2 {
    public final WebView webView;
    public final int layoutId;
    public final u0_2 state;
    public final Function1 onEvent;
    public final Function0 onClick;
    public final Function0 onDismiss;
    public final m_2 modifier;
    public final long timeoutMillis;
    public final Function11 content;
    public final AdScope adScope;
    /**
     * Held as a plain float and passed unchanged in the position where WebViewComposeContent
     * passes dimension.b.
     */
    public final float dimension;
    public final boolean skipEnabled;
    public final Flow flow;

    public WebViewSectionContent(WebView webView, int layoutId, u0_2 state, Function1 onEvent, Function0 onClick, Function0 onDismiss, m_2 modifier, long timeoutMillis, Function11 content, AdScope adScope, float dimension, boolean skipEnabled, Flow flow, int unused) {
        this.webView = webView;
        this.layoutId = layoutId;
        this.state = state;
        this.onEvent = onEvent;
        this.onClick = onClick;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.timeoutMillis = timeoutMillis;
        this.content = content;
        this.adScope = adScope;
        this.dimension = dimension;
        this.skipEnabled = skipEnabled;
        this.flow = flow;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        o_2 composer2 = (o_2) composer;
        int changedFlags = p_2.D(385);
        AdContainerUi.showBannerAd(this.webView, this.layoutId, this.state, this.onEvent, this.onClick, this.onDismiss, this.modifier, this.timeoutMillis, this.content, this.adScope, this.dimension, this.skipEnabled, this.flow, composer2, changedFlags);
        return Unit.a;
    }
}
