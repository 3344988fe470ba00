/*
 * Callback contract through which a container reports MRAID activity to its host: page lifecycle,
 * expand and resize, URL, script and ad requests, toasts and viewability. Every method takes the
 * container first. onBackPressed and onLoadUrl return a boolean answer to the caller, and the rest
 * return nothing.
 */
package ads.container;

import android.webkit.WebView;

import ads.render.AdRequest;
import events.EventDetails;

public interface MraidEventListener {
    void onAdRequest(FontThreadFactory container, AdRequest request);

    boolean onBackPressed(FontThreadFactory container);

    void onDestroyed(FontThreadFactory container);

    void onExpanded(FontThreadFactory container, EventDetails info);

    boolean onLoadUrl(FontThreadFactory container, MraidWebView webView, MraidRequest request, boolean value);

    void onMraidCommand(FontThreadFactory container, String key);

    void onOpenUrl(FontThreadFactory container, String url);

    void onPageClosed(FontThreadFactory container);

    void onPageFinished(FontThreadFactory container, String url, WebView webView, boolean canGoBack);

    void onPageLoaded(FontThreadFactory container);

    void onPlacementChanged(FontThreadFactory container, EventDetails placement);

    void onRenderStarted(FontThreadFactory container);

    void onResizeRequest(FontThreadFactory container, MraidRequest request);

    void onResized(FontThreadFactory container, EventDetails result);

    void onScript(FontThreadFactory container, String script);

    void onToast(FontThreadFactory container, String message);

    void onViewableChanged(FontThreadFactory container, boolean viewable);
}
