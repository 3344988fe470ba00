/*
 * Function1 from a Context to a holder for one WebView. Mode 0 places the WebView in a new
 * FrameLayout, and any other mode returns a ComposeContainer built from the WebView with 1.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.ComposeContainer;

import kotlin.jvm.functions.Function1;

public final class WebViewContainerFactory implements Function1 {
    public final int mode;
    public final WebView webView;

    public WebViewContainerFactory(WebView webView, int mode) {
        this.mode = mode;
        this.webView = webView;
    }

    @Override
    public final Object invoke(Object context) {
        switch (mode) {
            case 0:
                // Wraps the WebView in a transparent, full-size container.
                Context context2 = (Context) context;
                FrameLayout frameLayout = new FrameLayout(context2);
                WebView webView = this.webView;
                webView.setBackgroundColor(0);
                // 0 is View.VISIBLE, so a WebView hidden earlier is shown again when it is
                // wrapped.
                webView.setVisibility(0);
                // addView makes the FrameLayout the WebView's parent, and Android throws
                // IllegalStateException if the WebView already has one, so the WebView must be
                // detached before this call.
                frameLayout.addView(webView, new ViewGroup.LayoutParams(-1, -1));
                return frameLayout;
            default:
                return new ComposeContainer(this.webView, 1);
        }
    }
}
