/*
 * Turns ten untyped arguments into a host for a WebView ad. invoke casts each argument to its
 * expected type, creates an x0_2 from the context with a fixed id, and sets its content to a
 * mode-1 WebViewComposeContent that also carries this object's durationMillis and content
 * function.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.content.Context;
import android.webkit.WebView;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdScope;

import h2.e_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.MutableStateFlow;

import p0.p_2;

import p1.x0_2;

public final class ComposeWebViewFactory implements Function10 {
    /**
     * Passed on as the timeout argument of every WebViewComposeContent this factory builds.
     */
    public final long durationMillis;
    public final Function2 content;

    public ComposeWebViewFactory(long durationMillis, Function2 content) {
        this.durationMillis = durationMillis;
        this.content = content;
    }

    /**
     * Argument order is fixed: context, WebView, Integer layout id, MutableStateFlow, event
     * callback, two Function0 callbacks, AdScope, e_2 and Boolean. A wrongly typed argument throws
     * ClassCastException, and a null layout id or skip flag throws on unboxing.
     */
    @Override
    public final Object invoke(Object context, Object webView, Object layoutId, Object flow, Object onEvent, Object onClick, Object onDismiss, Object adScope, Object dimension, Object skipEnabled) {
        Context context2 = (Context) context;
        WebView webView2 = (WebView) webView;
        int i = (Integer) layoutId;
        MutableStateFlow mutableStateFlow = (MutableStateFlow) flow;
        Function1 function1 = (Function1) onEvent;
        Function0 function0 = (Function0) onClick;
        Function0 function02 = (Function0) onDismiss;
        AdScope adScope2 = (AdScope) adScope;
        e_2 dimension2 = (e_2) dimension;
        boolean booleanValue = (Boolean) skipEnabled;
        x0_2 composeView = new x0_2(context2);
        composeView.setId(2131362723);
        // With mode 1, WebViewComposeContent runs a mode-0 copy of itself inside AppTheme.Content,
        // so this content reaches the banner through that wrapper.
        WebViewComposeContent webViewComposeContent = new WebViewComposeContent(webView2, mutableStateFlow, i, function1, function0, function02, this.durationMillis, this.content, adScope2, dimension2, booleanValue, 1);
        composeView.setContent(new p_2(553564605, webViewComposeContent, true));
        return composeView;
    }
}
