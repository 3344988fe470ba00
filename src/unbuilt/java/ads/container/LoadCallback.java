/*
 * Reacts to page events for one of a container's two controllers: kind 0 serves the primary
 * controller and any other kind the secondary one. When a page is ready it pushes placement type,
 * supported features and environment into the controller and fires mraid's ready event. Visibility
 * changes are reported to the container's listener with that controller's viewable flag.
 */
package ads.container;

public final class LoadCallback extends web.PageCallback {
    public final int kind;
    public final FontThreadFactory container;

    public LoadCallback(FontThreadFactory adContainer, int kind) {
        super(adContainer);
        this.kind = kind;
        this.container = adContainer;
    }

    @Override
    public final void onPageReady(String url) {
        switch (this.kind) {
            case 0:
                FontThreadFactory adContainer = this.container;
                MraidController controller = adContainer.controller;
                // Initialization runs at most once: only while the container is LOADING and only
                // for the caller that flips pageLoaded from false to true, so a repeated
                // onPageReady is ignored.
                if (adContainer.viewState == ViewState.LOADING && adContainer.pageLoaded.compareAndSet(false, true)) {
                    controller.setPlacementType(adContainer.placementType);
                    controller.setSupportedFeatures(adContainer.supportedFeatures);
                    controller.setEnvironment(adContainer.environment);
                    controller.evaluateJs(null);
                    adContainer.setViewState(ViewState.DEFAULT);
                    adContainer.notifyStateChanged();
                    // A separate flag makes the ready event fire at most once for the primary
                    // controller.
                    if (adContainer.readyFired.compareAndSet(false, true)) {
                        controller.evaluateJs("mraid.fireReadyEvent();");
                    }
                    adContainer.listener.onPageFinished(adContainer, url, controller.webView, controller.viewable);
                }
                break;
            default:
                FontThreadFactory adContainer2 = this.container;
                MraidController secondary = adContainer2.secondaryController;
                // The secondary controller may be absent, and then nothing is sent. When present
                // it receives the container's current view state instead of being moved to
                // DEFAULT, and its ready event has no once-only guard.
                if (secondary != null) {
                    secondary.setPlacementType(adContainer2.placementType);
                    adContainer2.secondaryController.setSupportedFeatures(adContainer2.supportedFeatures);
                    adContainer2.secondaryController.setEnvironment(adContainer2.environment);
                    adContainer2.secondaryController.setViewState(adContainer2.viewState);
                    adContainer2.secondaryController.evaluateJs(null);
                    adContainer2.secondaryController.evaluateJs("mraid.fireReadyEvent();");
                }
                break;
        }
    }

    @Override
    public final void onVisibilityChanged() {
        MraidController controller;
        switch (this.kind) {
            case 0:
                FontThreadFactory adContainer = this.container;
                adContainer.listener.onViewableChanged(adContainer, adContainer.controller.viewable);
                return;
            default:
                FontThreadFactory adContainer2 = this.container;
                controller = adContainer2.secondaryController;
                if (controller == null) {
                    return;
                }
                adContainer2.listener.onViewableChanged(adContainer2, controller.viewable);
                return;
        }
    }
}
