/*
 * Compose body that hosts a WebView banner. Mode 1 only runs a mode-0 copy of itself, built from
 * the same fields, inside AppTheme.Content. Mode 0 obtains four values from the composer with G: a
 * WebViewState, a flow built from the WebView and that state, a boolean state seeded from the
 * MutableStateFlow, and a BooleanStateObserver over the two. Each value is built only when G
 * returns the marker h0.k_2.a or an input check reports true, and new values are stored with Z.
 * Mode 0 then runs f0.b with the observer and passes everything, with the Function11 from content,
 * to AdContainerUi.showBannerAd.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.webkit.WebView;

import com.moloco.sdk.internal.publisher.WebViewHostKt;
import com.moloco.sdk.service_locator.ServiceLocator;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdScope;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.WebViewState;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.theme.AppTheme;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.BooleanStateObserver;

import app.state.f0;
import app.state.o_2;
import app.state.p_2;
import app.state.q0_2;
import app.state.u0_2;

import h2.e_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;

import p0.u_2;

import zr.w_2;

public final class WebViewComposeContent implements Function2 {
    /**
     * 0 builds the banner and any other value wraps a mode-0 copy in AppTheme.Content;
     * ComposeWebViewFactory creates this with 1.
     */
    public final int mode;
    public final WebView webView;
    public final MutableStateFlow flow;
    public final int layoutId;
    public final Function1 onEvent;
    public final Function0 onClick;
    public final Function0 onDismiss;
    public final long timeoutMillis;
    public final Function2 content;
    public final AdScope adScope;
    public final e_2 dimension;
    public final boolean skipEnabled;

    public WebViewComposeContent(WebView webView, MutableStateFlow flow, int layoutId, Function1 onEvent, Function0 onClick, Function0 onDismiss, long timeoutMillis, Function2 content, AdScope adScope, e_2 dimension, boolean skipEnabled, int mode) {
        this.mode = mode;
        this.webView = webView;
        this.flow = flow;
        this.layoutId = layoutId;
        this.onEvent = onEvent;
        this.onClick = onClick;
        this.onDismiss = onDismiss;
        this.timeoutMillis = timeoutMillis;
        this.content = content;
        this.adScope = adScope;
        this.dimension = dimension;
        this.skipEnabled = skipEnabled;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        switch (this.mode) {
            case 0: {
                o_2 composer2 = (o_2) composer;
                // When the low two bits of flags equal 2 and y() returns true, only K is called
                // and nothing is built. For example, flags 2 with y() true skips, while flags 3
                // always builds because 3 & 3 is 3.
                if ((((Number) flags).intValue() & 3) == 2 && composer2.y()) {
                    composer2.K();
                } else {
                    composer2.P(1335699884);
                    Object rememberedState = composer2.G();
                    q0_2 empty = h0.k_2.a;
                    // A WebViewState is created only when G returns the marker; any other object G
                    // returns is used as is.
                    if (rememberedState == empty) {
                        w_2 provider = ServiceLocator.provider;
                        rememberedState = new WebViewState();
                        composer2.Z(rememberedState);
                    }
                    WebViewState webViewState = (WebViewState) rememberedState;
                    composer2.r(false);
                    composer2.P(1335704710);
                    WebView webView = this.webView;
                    boolean webViewChanged = composer2.f(webView);
                    Object rememberedFlow = composer2.G();
                    // A new flow is built only when f returns true for the current WebView or G
                    // gives the marker. That new flow uses the WebViewState obtained in the block
                    // above.
                    if (webViewChanged || rememberedFlow == empty) {
                        rememberedFlow = WebViewHostKt.wrapFlow(FlowKt.h(new androidx.work.e_2(webView, webViewState, null, 7)));
                        composer2.Z(rememberedFlow);
                    }
                    Flow webViewFlow = (Flow) rememberedFlow;
                    composer2.r(false);
                    composer2.P(1335709359);
                    Object rememberedBoolean = composer2.G();
                    MutableStateFlow flow = this.flow;
                    if (rememberedBoolean == empty) {
                        // Seeded with the flow's value at the moment the marker is seen; when G
                        // returns an existing object, this block does not read the flow again.
                        rememberedBoolean = p_2.v(flow.getValue(), q0_2.f);
                        composer2.Z(rememberedBoolean);
                    }
                    u0_2 booleanState = (u0_2) rememberedBoolean;
                    composer2.r(false);
                    Unit unit = Unit.a;
                    composer2.P(1335713196);
                    boolean flowChanged = composer2.h(flow);
                    Object rememberedObserver = composer2.G();
                    // A new observer is built when h returns true for the flow or on the marker,
                    // and it is always tied to the boolean state obtained above.
                    if (flowChanged || rememberedObserver == empty) {
                        rememberedObserver = new BooleanStateObserver(booleanState, flow, null, 7);
                        composer2.Z(rememberedObserver);
                    }
                    Function2 observer = (Function2) rememberedObserver;
                    composer2.r(false);
                    // Keeps the compose state in sync with the flow.
                    f0.b(composer2, unit, observer);
                    // content is called with the composer and 0, and its result must be a
                    // Function11 or the cast throws ClassCastException.
                    Function11 function = (Function11) this.content.invoke(composer2, 0);
                    float value = this.dimension.b;
                    // Passes null where WebViewSectionContent passes its modifier and 384 as the
                    // last argument; the float comes from the b field of dimension.
                    AdContainerUi.showBannerAd(this.webView, this.layoutId, booleanState, this.onEvent, this.onClick, this.onDismiss, null, this.timeoutMillis, function, this.adScope, value, this.skipEnabled, webViewFlow, composer2, 384);
                }
                return Unit.a;
            }
            default: {
                o_2 composer2 = (o_2) composer;
                // Same skip check as mode 0: when the low two bits equal 2 and y() returns true,
                // only K is called.
                if ((((Number) flags).intValue() & 3) == 2 && composer2.y()) {
                    composer2.K();
                } else {
                    boolean skipEnabled = this.skipEnabled;
                    // The inner copy differs from this object only in its mode of 0, so every
                    // field reaches showBannerAd unchanged.
                    AppTheme.Content(false,
                            u_2.b(composer2, -101529568, new WebViewComposeContent(this.webView, this.flow, this.layoutId, this.onEvent, this.onClick, this.onDismiss, this.timeoutMillis, this.content, this.adScope, this.dimension, skipEnabled, 0)),
                            composer2, 48);
                }
                return Unit.a;
            }
        }
    }
}
