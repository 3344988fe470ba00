/*
 * Relays renderer-view and ad-container events to the AdProcess given at construction. Load, show,
 * click, shown, viewability and broken-creative events become calls on the holder's
 * AdProcessCallback, with renderer errors wrapped into BidMachineAdError values. Expiry and resize
 * events go to the holder's onExpired. URLs are opened through IntentLauncher, its content or http
 * handler, or LinkOpener, using the container's or view's context. The process must also be an
 * AdProcessHolder, and for two handlers a q1_2, or the casts throw ClassCastException.
 */
package app.rendering;

import android.content.Context;
import android.view.View;

import io.bidmachine.AdProcessCallback;
import io.bidmachine.q1_2;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import activity.ActivityTracker;

import bidding.BidMachineAdError;
import bidding.ClickCallback;

import callback.ContentCallback;
import callback.FileCallback;

import click.ClickListener;

import common.ClickData;
import common.UriUtils;

import container.AdContainer;
import ads.container.AdListener2;

import error.ErrorInfo;

import handler.ContentUriHandler;
import handler.FileUriHandler;

import app.intent.IntentLauncher;

import links.LinkOpener;

import load.AdLoadError;

import mapping.OffsetUtils;

import network.AdProcess;

import process.AdProcessHolder;

import render.BrokenCreative;
import render.LinkTarget;

import support.UrlValidator;

import toggle.ToggleComposables;

import view.AdViewListener;
import view.RendererView;

import viewability.ViewabilityEvent;

public final class RendererListener implements AdViewListener, AdListener2 {
    public final AdProcess adProcess;

    /**
     * Both switch branches store the same process, so id does not change behaviour; a null process
     * throws NullPointerException through getClass.
     */
    public RendererListener(AdProcess adProcess, int id) {
        adProcess.getClass();
        switch (id) {
            case 1:
                this.adProcess = adProcess;
                return;
            default:
                this.adProcess = adProcess;
                return;
        }
    }

    @Override
    public void onClick(Object targetHost, ClickData clickData) {
        // targetHost must be a RendererView or the cast throws; the click data is passed on
        // unchanged.
        RendererView rendererView = (RendererView) targetHost;
        ((AdProcessCallback) ((AdProcessHolder) adProcess).callback).processClicked(clickData);
    }

    @Override
    public void onAdLoaded2(AdContainer adContainer, AdLoadError adLoadError) {
        // The container's load error is converted and reported as a load failure.
        BidMachineAdError adError = ToggleComposables.toBidMachineError(adLoadError);
        AdProcessHolder holder = (AdProcessHolder) adProcess;
        holder.getClass();
        ((AdProcessCallback) holder.callback).processLoadFail(adError);
    }

    @Override
    public void onAdShowFailed(AdContainer adContainer, AdLoadError adLoadError) {
        BidMachineAdError adError = ToggleComposables.toBidMachineError(adLoadError);
        AdProcessHolder holder = (AdProcessHolder) adProcess;
        holder.getClass();
        ((AdProcessCallback) holder.callback).processShowFail(adError);
    }

    @Override
    public void onContainerClosed(AdContainer adContainer) {}

    @Override
    public void onAdRequested(AdContainer adContainer, String url, ClickListener clickListener) {
        url.getClass();
        Context context = adContainer.getContext();
        context.getClass();
        // ClickCallback ties the launch result to both the process and the container's click
        // listener.
        IntentLauncher.launchFromString(context, url, new ClickCallback(adProcess, clickListener));
    }

    @Override
    public void onAdClosed(Object targetHost) {
        RendererView rendererView = (RendererView) targetHost;
    }

    @Override
    public void onAdFailed(AdContainer adContainer, String url, ClickListener clickListener) {
        url.getClass();
        // The click is recorded on the process before the content handler opens the URL with a
        // ContentCallback.
        adProcess.onAdClicked();
        Context context = adContainer.getContext();
        context.getClass();
        ContentCallback contentCallback = new ContentCallback(clickListener, 0);
        ContentUriHandler contentHandler = IntentLauncher.contentHandler;
        contentHandler.getClass();
        contentHandler.handle(context, UriUtils.toUri(url), contentCallback);
    }

    @Override
    public void onAdDestroyed(Object targetHost) {
        RendererView rendererView = (RendererView) targetHost;
    }

    @Override
    public void onAdExpanded(AdContainer adContainer) {
        ((q1_2) adProcess).F(adContainer);
    }

    @Override
    public void onAdResized(AdContainer adContainer, AdLoadError adLoadError) {
        ((AdProcessHolder) adProcess).onExpired();
    }

    @Override
    public void onAdHidden(Object targetHost) {
        RendererView rendererView = (RendererView) targetHost;
    }

    @Override
    public void openLink(Object targetHost, LinkTarget linkTarget) {
        View view = (RendererView) targetHost;
        WeakReference trackedActivity = ActivityTracker.activity;
        // The context used to open the link is resolved from the view's own context together with
        // the view.
        Context context = UrlValidator.resolveContext(view.getContext(), view);
        context.getClass();
        LinkOpener.openUrl(context, linkTarget);
    }

    @Override
    public void onShowFailed(Object targetHost, ErrorInfo errorInfo) {
        RendererView rendererView = (RendererView) targetHost;
        BidMachineAdError showError = BidMachineAdError.showError;
        showError.getClass();
        // The renderer's error info is attached to the shared showError base and then reported as
        // a show failure.
        BidMachineAdError adError = OffsetUtils.attachError(errorInfo, showError);
        AdProcessHolder holder = (AdProcessHolder) adProcess;
        holder.getClass();
        ((AdProcessCallback) holder.callback).processShowFail(adError);
    }

    @Override
    public void onBrokenCreative(Object targetHost, BrokenCreative brokenCreative) {
        RendererView rendererView = (RendererView) targetHost;
        // The broken creative is converted into a report map before it reaches the callback.
        HashMap report = OffsetUtils.toReportMap(brokenCreative);
        ((AdProcessCallback) ((AdProcessHolder) adProcess).callback).onBrokenCreativeEvent(report);
    }

    @Override
    public void onAdExpired(Object targetHost) {
        RendererView rendererView = (RendererView) targetHost;
        ((AdProcessHolder) adProcess).onExpired();
    }

    @Override
    public void onAdLoaded(Object targetHost) {
        RendererView rendererView = (RendererView) targetHost;
        ((q1_2) adProcess).F(rendererView);
    }

    @Override
    public void onViewabilityEvent(Object targetHost, ViewabilityEvent viewabilityEvent, ErrorInfo errorInfo) {
        RendererView rendererView = (RendererView) targetHost;
        // Only a non-null errorInfo produces an error, built from code 108 and the renderer's
        // code; otherwise the event is passed on with a null error.
        BidMachineAdError adError = errorInfo != null ? new BidMachineAdError(108, errorInfo.code) : null;
        ((AdProcessCallback) ((AdProcessHolder) adProcess).callback).onNetworkViewabilityEvent(viewabilityEvent, adError);
    }

    @Override
    public void onAdReward(AdContainer adContainer, LinkTarget linkTarget) {
        WeakReference trackedActivity = ActivityTracker.activity;
        Context hostContext = adContainer.getHostContext();
        // Prefers the container's host context and falls back to the container's own context when
        // the host context is null.
        Context context = UrlValidator.resolveContext(hostContext == null ? adContainer.getContext() : hostContext, adContainer);
        context.getClass();
        LinkOpener.openUrl(context, linkTarget);
    }

    @Override
    public void onAdWarning(AdContainer adContainer, String url, ClickListener clickListener) {
        url.getClass();
        // Like onAdFailed, this records a click first, but it opens the URL through the http
        // handler with a FileCallback.
        adProcess.onAdClicked();
        Context context = adContainer.getContext();
        context.getClass();
        FileCallback fileCallback = new FileCallback(clickListener, 0);
        FileUriHandler httpHandler = IntentLauncher.httpHandler;
        httpHandler.getClass();
        httpHandler.handle(context, UriUtils.toUri(url), fileCallback);
    }

    @Override
    public void onAdShown(AdContainer adContainer) {
        ((AdProcessCallback) ((AdProcessHolder) adProcess).callback).processShown();
    }

    @Override
    public void onRenderError(Object targetHost, ErrorInfo errorInfo) {
        RendererView rendererView = (RendererView) targetHost;
        BidMachineAdError loadError = BidMachineAdError.loadError;
        loadError.getClass();
        // Rendering errors become load failures built on the shared loadError base.
        BidMachineAdError adError = OffsetUtils.attachError(errorInfo, loadError);
        AdProcessHolder holder = (AdProcessHolder) adProcess;
        holder.getClass();
        ((AdProcessCallback) holder.callback).processLoadFail(adError);
    }

    @Override
    public void onAdMessage(AdContainer adContainer, String message) {
        message.getClass();
    }

    @Override
    public void onContainerDestroyed(AdContainer adContainer) {}

    @Override
    public void onAdPaused(Object targetHost) {
        RendererView rendererView = (RendererView) targetHost;
    }
}
