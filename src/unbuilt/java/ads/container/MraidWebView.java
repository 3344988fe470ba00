/*
 * A WebView set up for MRAID ad content, with scrolling, zoom and scrollbars off and JavaScript
 * and DOM storage on. Touches go to a TouchDispatcher that records clicks. Window visibility
 * pauses or resumes the page and mutes its audio where that feature is supported. Size and
 * configuration changes schedule a DeferredInvoker through DeepLinkLauncher.post.
 * updateSizeAndPosition measures screen, content root, parent and the view itself into
 * ScreenMetrics and pushes the geometry to the page through the controller reached via the
 * listener.
 */
package ads.container;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.lifecycle.u0_2;

import bridge.ControllerListener;
import geometry.RectFormatter;
import webaudio.AudioMuter;
import webfeature.BidLoaderHelper;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import util.DeepLinkLauncher;
import util.UriUtils;

public final class MraidWebView extends WebView {
    /**
     * One chrome client instance is shared by every MraidWebView and is set in the constructor.
     */
    public static final MraidChromeClient CHROME_CLIENT = new MraidChromeClient(0);
    /**
     * updateSizeAndPosition does nothing unless attached is true and destroyed is false; destroy
     * sets both so later updates stop.
     */
    public boolean attached;
    public boolean destroyed;
    public MraidWebViewListener mraidListener;
    public final ScreenMetrics screenMetrics;
    public final TouchTracker touchTracker;
    /**
     * Held weakly so the view does not keep its controller alive; getController returns null once
     * the controller is collected or destroy has cleared the reference.
     */
    public final WeakReference controllerRef;

    public MraidWebView(Context context, MraidController controller) {
        super(context);
        this.touchTracker = new TouchTracker(context);
        this.screenMetrics = new ScreenMetrics(context);
        this.controllerRef = new WeakReference(controller);
        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setScrollBarStyle(33554432);
        setFocusableInTouchMode(false);
        // Kind 0 makes the dispatcher feed touches to touchTracker, which is where getClickTimeMs
        // reads the last click time.
        setOnTouchListener(new TouchDispatcher(this, 0));
        setWebChromeClient(CHROME_CLIENT);
        WebSettings settings = getSettings();
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // A colour value of 0 is fully transparent, so whatever is behind the view shows through.
        setBackgroundColor(0);
    }

    /**
     * Mutes or unmutes page audio only when the MUTE_AUDIO feature is supported, logging at level
     * 3 on success and level 5 otherwise; any failure is logged instead of thrown.
     */
    private final void setAudioMuted(boolean mute) {
        Logger2 mraidLog = MraidLog.logger;
        try {
            if (BidLoaderHelper.isSupported("MUTE_AUDIO")) {
                AudioMuter.setMuted(this, mute);
                SetAudioMutedMessage setAudioMutedMessage = new SetAudioMutedMessage(mute);
                mraidLog.getClass();
                logging.LogWriter.log(mraidLog, 3, "MraidWebView", setAudioMutedMessage, null, 8);
                return;
            }
            SetAudioMutedUnsupportedMessage setAudioMutedUnsupportedMessage = SetAudioMutedUnsupportedMessage.INSTANCE;
            mraidLog.getClass();
            logging.LogWriter.log(mraidLog, 5, "MraidWebView", setAudioMutedUnsupportedMessage, null, 8);
        } catch (Throwable throwable) {
            MraidLog.logError("MraidWebView", throwable);
        }
    }

    public final void pauseWebView() {
        MraidLog.log("MraidWebView", OnPauseMessage.INSTANCE);
        try {
            onPause();
        } catch (Throwable throwable) {
            MraidLog.logError("MraidWebView", throwable);
        }
        // Muting still happens if onPause throws, because that exception is caught first.
        setAudioMuted(true);
    }

    public final void resumeWebView() {
        MraidLog.log("MraidWebView", OnResumeMessage.INSTANCE);
        try {
            onResume();
        } catch (Throwable throwable) {
            MraidLog.logError("MraidWebView", throwable);
        }
        setAudioMuted(false);
    }

    public final void updateSizeAndPosition() {
        if (!this.attached || this.destroyed) {
            return;
        }
        Context context = getContext();
        context.getClass();
        ViewParent parent = getParent();
        View parentView = parent instanceof View ? (View) parent : null;
        if (parentView == null) {
            parentView = this;
        }
        DisplayMetrics displayMetrics = UriUtils.getDisplayMetrics(context);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        ScreenMetrics screenMetrics = this.screenMetrics;
        Rect screenPixels = screenMetrics.screenRectPixels;
        Rect screenBounds = screenMetrics.screenRect;
        boolean screenChanged = false;
        // The screen rect is rebuilt only when the display size in pixels differs, for example
        // after rotation from 1080x2340 to 2340x1080; convertRect then derives screenRect from the
        // pixel rect.
        if (screenPixels.width() != screenWidth || screenPixels.height() != screenHeight) {
            screenPixels.set(0, 0, screenWidth, screenHeight);
            UriUtils.convertRect(screenBounds, screenPixels, screenMetrics.context);
            screenChanged = true;
        }
        int[] xy = new int[2];
        View activityContentView = ContextHolder.findContentView(context, parentView);
        // The content view from ContextHolder serves as the max area only if it is a ViewGroup;
        // otherwise the parent, or the view itself when it has no View parent, takes its place.
        if (!(activityContentView instanceof ViewGroup)) {
            activityContentView = parentView;
        }
        activityContentView.getLocationOnScreen(xy);
        int contentX = xy[0];
        int contentY = xy[1];
        int contentWidth = activityContentView.getWidth();
        int contentHeight = activityContentView.getHeight();
        // The bitwise | (not ||) makes every screenMetrics.update run even after an earlier one
        // has reported a change, so all three rects stay current; any change triggers the push
        // below.
        boolean changed = screenMetrics.update(screenMetrics.rootRectPixels, screenMetrics.rootRect, contentX, contentY, contentWidth, contentHeight) | screenChanged;
        parentView.getLocationOnScreen(xy);
        int defaultX = xy[0];
        int defaultY = xy[1];
        int defaultWidth = parentView.getWidth();
        int defaultHeight = parentView.getHeight();
        boolean changed2 = changed | screenMetrics.update(screenMetrics.defaultRectPixels, screenMetrics.defaultRect, defaultX, defaultY, defaultWidth, defaultHeight);
        getLocationOnScreen(xy);
        int currentX = xy[0];
        int currentY = xy[1];
        int currentWidth = getWidth();
        int currentHeight = getHeight();
        boolean positionChanged = changed2 | screenMetrics.update(screenMetrics.currentRectPixels, screenMetrics.currentRect, currentX, currentY, currentWidth, currentHeight);
        if (!positionChanged) {
            return;
        }
        MraidWebViewListener listener = this.mraidListener;
        if (listener != null) {
            MraidController controller = (MraidController) ((ControllerListener) listener).controller;
            // The new geometry is only pushed to the page once it is ready and not hidden.
            if (controller.ready.get() && controller.viewState != ViewState.HIDDEN) {
                Rect maxRect = screenMetrics.rootRect;
                int screenRectWidth = screenBounds.width();
                int screenRectHeight = screenBounds.height();
                int maxWidth = maxRect.width();
                int maxHeight = maxRect.height();
                Rect currentBounds = screenMetrics.currentRect;
                String currentPosition = RectFormatter.format(currentBounds);
                String defaultPosition = RectFormatter.format(screenMetrics.defaultRect);
                String currentSize = currentBounds.width() + "," + currentBounds.height();
                // Sizes come from the converted rects rather than the pixel ones, and one script
                // sets screen size, max size, current and default positions, then fires the
                // size-change event with the current width and height.
                controller.evaluateJs("mraid.setScreenSize(" + screenRectWidth + "," + screenRectHeight + ");mraid.setMaxSize(" + maxWidth + "," + maxHeight + ");mraid.setCurrentPosition(" + currentPosition + ");mraid.setDefaultPosition(" + defaultPosition + ");mraid.fireSizeChangeEvent(" + currentSize + ");");
            }
        }
    }

    /**
     * Left empty so no scroll position is computed; together with overScrollBy returning false,
     * this keeps the content fixed.
     */
    @Override
    public final void computeScroll() {
    }

    @Override
    public final void destroy() {
        // Flags are set before teardown so an update posted earlier returns at once. Loading an
        // empty URL blanks the page before it is paused and released, and the controller reference
        // is cleared even when teardown throws.
        this.attached = false;
        this.destroyed = true;
        try {
            stopLoading();
            loadUrl("");
            pauseWebView();
            removeAllViews();
            super.destroy();
        } catch (Throwable throwable) {
            MraidLog.logError("MraidWebView", throwable);
        }
        this.controllerRef.clear();
    }

    public final long getClickTimeMs() {
        return this.touchTracker.lastClick.timeMs;
    }

    @Nullable
    public final MraidController getController() {
        return (MraidController) this.controllerRef.get();
    }

    @NotNull
    public final ScreenMetrics getMraidScreenMetrics() {
        return this.screenMetrics;
    }

    @Nullable
    public final MraidWebViewListener getMraidWebViewListener() {
        return this.mraidListener;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        newConfig.getClass();
        super.onConfigurationChanged(newConfig);
        u0_2 message = new u0_2(newConfig, 21);
        Logger2 mraidLog = MraidLog.logger;
        mraidLog.getClass();
        logging.LogWriter.log(mraidLog, 3, "MraidWebView", message, null, 8);
        // Kind 1 is scheduled here after logging the new configuration, while a size change
        // schedules kind 0.
        DeepLinkLauncher.post(new DeferredInvoker(this, 1));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DeepLinkLauncher.post(new DeferredInvoker(this, 0));
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 0 is View.VISIBLE: a visible window resumes and unmutes the page, and any other value
        // pauses and mutes it.
        if (visibility == 0) {
            resumeWebView();
        } else {
            pauseWebView();
        }
    }

    @Override
    public final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return false;
    }

    public final void setMraidWebViewListener(@Nullable MraidWebViewListener mraidWebViewListener) {
        this.mraidListener = mraidWebViewListener;
    }
}
