/*
 * Chooses what to compose for the current AdRenderState. invoke first folds a check of the state
 * into the flags, then either calls only K or tests the state against AdLoadingState,
 * AdActiveState, AdSessionState and AdReadyState in that order, so a state matching several types
 * takes the first branch. A session state is handed to l_2.m, and a ready state gets a mode-1
 * WebViewComposableFactory passed to n_2.a. The loading branch, the active branch and a null state
 * only call P and r(false). Any other type calls ff.a_2.c() and returns null instead of Unit.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.webkit.WebView;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdScope;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdActiveState;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdLoadingState;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdReadyState;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdRenderState;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdSessionState;

import app.state.o_2;

import k2.n_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.flow.MutableStateFlow;

import app.support.l_2;

public final class WebViewStateRouter implements Function3 {
    public final Function10 factory;
    public final WebView webView;
    public final int layoutId;
    public final MutableStateFlow flow;
    public final Function1 onEvent;
    public final Function0 onClick;
    public final Function0 onDismiss;
    public final AdScope adScope;

    public WebViewStateRouter(Function10 factory, WebView webView, int layoutId, MutableStateFlow flow, Function1 onEvent, AdScope adScope, Function0 onClick, Function0 onDismiss) {
        this.factory = factory;
        this.webView = webView;
        this.layoutId = layoutId;
        this.flow = flow;
        this.onEvent = onEvent;
        this.onClick = onClick;
        this.onDismiss = onDismiss;
        this.adScope = adScope;
    }

    @Override
    public final Object invoke(Object state, Object composer, Object flags) {
        AdRenderState adRenderState = (AdRenderState) state;
        o_2 composer2 = (o_2) composer;
        int intValue = ((Number) flags).intValue();
        // When the bits for 2 and 4 are both clear, 4 is added if f(state) returns true and 2
        // otherwise. For example, flags 0 with f true becomes 4, and 4 & 19 is 0, so the body
        // runs.
        if ((intValue & 6) == 0) {
            intValue |= composer2.f(adRenderState) ? 4 : 2;
        }
        // The body is skipped only when flags & 19 equals 18 and y() returns true. For example,
        // flags 16 with f false becomes 18, and then y() alone decides.
        if ((intValue & 19) != 18 || !composer2.y()) {
            if (adRenderState instanceof AdLoadingState) {
                composer2.P(1827067735);
                composer2.r(false);
            } else if (adRenderState instanceof AdActiveState) {
                composer2.P(1827130231);
                composer2.r(false);
            } else if (adRenderState instanceof AdSessionState) {
                composer2.P(-1880720211);
                l_2.m(((AdSessionState) adRenderState).session, null, null, androidx.compose.foundation.layout.c_2.b, composer2, 3504);
                composer2.r(false);
            } else if (adRenderState instanceof AdReadyState) {
                composer2.P(-1880710707);
                composer2.P(-1880709272);
                // The eight checks are joined with non-short-circuit |, so every one is evaluated
                // on each pass even after an earlier one is true.
                boolean changed = composer2.f(this.factory) | composer2.h(this.webView) | composer2.d(this.layoutId) | composer2.h(this.flow) | composer2.f(this.onEvent) | composer2.f(this.onClick) | composer2.f(this.onDismiss) | composer2.h(this.adScope);
                Object rememberedValue = composer2.G();
                // A new factory is built when any check is true or G returns the marker; otherwise
                // the object from G is used.
                if (changed || rememberedValue == h0.k_2.a) {
                    // The AdScope-before-onClick order selects the mode-1 constructor, so onClick
                    // is gated by the flow and the skip argument is true.
                    WebViewComposableFactory webViewComposableFactory = new WebViewComposableFactory(this.factory, this.webView, this.layoutId, this.flow, this.onEvent, this.adScope, this.onClick, this.onDismiss);
                    composer2.Z(webViewComposableFactory);
                    rememberedValue = webViewComposableFactory;
                }
                Function1 viewFactory = (Function1) rememberedValue;
                composer2.r(false);
                n_2.a(viewFactory, null, null, composer2, 0, 6);
                composer2.r(false);
            } else if (adRenderState != null) {
                composer2.P(-1880725732);
                composer2.r(false);
                ff.a_2.c();
                return null;
            } else {
                composer2.P(1828380771);
                composer2.r(false);
            }
            return Unit.a;
        }
        // Reached only on the skip path from the check above, where K is the only call.
        composer2.K();
        return Unit.a;
    }
}
