/*
 * Adapts a ten-argument view factory into a Function1 of Context, with the WebView, layout id,
 * flow, callbacks and AdScope fixed at construction. Two constructors of equal arity are told
 * apart by whether the AdScope comes before or after onClick, and they set mode 1 or 0. On invoke,
 * mode 0 gates onDismiss behind the flow and passes skip false. Mode 1 gates onClick behind the
 * flow, wraps onDismiss in a ConsentCallback and passes skip true. Both modes use
 * AdContainerUi.defaultPadding as the dimension.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.velsavio.baconandroidsdk.internal.ump.ConsentCallback;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdScope;

import h2.e_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function10;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class WebViewComposableFactory implements Function1 {
    public final int mode;
    public final Function10 factory;
    public final WebView webView;
    public final int layoutId;
    public final MutableStateFlow flow;
    public final Function1 onEvent;
    public final AdScope state;
    public final Function0 onClick;
    public final Function0 onDismiss;

    /**
     * Putting AdScope before onClick selects this overload and mode 1; WebViewStateRouter calls it
     * with that order.
     */
    public WebViewComposableFactory(Function10 factory, WebView webView, int layoutId,
                             MutableStateFlow flow,
                             Function1 onEvent, AdScope state, Function0 onClick,
                             Function0 onDismiss) {
        this.mode = 1;
        this.factory = factory;
        this.webView = webView;
        this.layoutId = layoutId;
        this.flow = flow;
        this.onEvent = onEvent;
        this.state = state;
        this.onClick = onClick;
        this.onDismiss = onDismiss;
    }

    /**
     * Putting onClick before AdScope selects this overload and mode 0.
     */
    public WebViewComposableFactory(Function10 factory, WebView webView, int layoutId,
                             MutableStateFlow flow,
                             Function1 onEvent, Function0 onClick, AdScope state,
                             Function0 onDismiss) {
        this.mode = 0;
        this.factory = factory;
        this.webView = webView;
        this.layoutId = layoutId;
        this.flow = flow;
        this.onEvent = onEvent;
        this.onClick = onClick;
        this.state = state;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object context) {
        switch (mode) {
            case 0:
                View view;
                {
                    Context context2 = (Context) context;
                    Integer layoutId = this.layoutId;
                    // In mode 0 the flow-gated onDismiss goes to the factory's sixth argument and
                    // the plain onClick to its seventh.
                    ConditionalCallback conditionalCallback = new ConditionalCallback(this.flow, this.onDismiss, 2);
                    float paddingR = AdContainerUi.defaultPadding;
                    view = (View) this.factory.invoke(context2, webView, layoutId, flow, onEvent, conditionalCallback, onClick, state, new e_2(paddingR), Boolean.FALSE);
                }
                return view;
            default:
                Context context2 = (Context) context;
                Integer layoutId = this.layoutId;
                // In mode 1 the sixth argument is onClick gated by the flow. The seventh is
                // onDismiss wrapped in a ConsentCallback with mode 4 rather than the flow check.
                ConditionalCallback clickCallback = new ConditionalCallback(this.flow, this.onClick, 3);
                ConsentCallback dismissCallback = new ConsentCallback(this.onDismiss, 4);
                float paddingStart = AdContainerUi.defaultPadding;
                // The result is cast to View, so a factory that returns anything else throws
                // ClassCastException here.
                return (View) this.factory.invoke(context2, webView, layoutId, flow, onEvent, clickCallback, dismissCallback, state, new e_2(paddingStart), Boolean.TRUE);
        }
    }
}
