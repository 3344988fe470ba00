/*
 * Relays component events. Mute and unmute are launched on the shared component as OnMute and
 * OnUnMute render events, carrying the volume. Shown and hidden are passed to the controller's
 * listener, but only when one is set. The component's name comes from the shared component's
 * tertiary value.
 */
package app.widget;

import ads.render.RenderEvent;
import app.animation.ViewComponent;
import app.events.SharedComponent;

public final class VisibilityListener extends ViewComponent {

    public final ViewManager controller;

    public VisibilityListener(ViewManager viewManager, SharedComponent sharedComponent) {
        super(sharedComponent);
        this.controller = viewManager;
    }

    @Override
    public final void onUnmute(Integer volume) {
        RenderEvent event = RenderEvent.OnUnMute;
        // The volume travels to launchTask as the only element of the argument array.
        Object[] objArr = {volume};

        component.launchTask(event, objArr);
    }

    @Override
    public final void onMute(Integer volume) {
        RenderEvent event = RenderEvent.OnMute;
        Object[] objArr = {volume};

        component.launchTask(event, objArr);
    }

    @Override
    public final void onShown() {
        // The listener is read fresh on each call, so one set or cleared later on the controller
        // takes effect here.
        ViewListener listener = this.controller.listener;
        if (listener != null) {
            listener.onShown();
        }
    }

    @Override
    public final void onHidden() {
        ViewListener listener = this.controller.listener;
        if (listener != null) {
            listener.onHidden();
        }
    }

    @Override
    public final String getName() {
        // The value is cast to String, so a non-String tertiary value throws ClassCastException.
        return (String) component.tertiary;
    }
}
