/*
 * Carries a playback position and a finished flag and passes them to whichever target calls it: a
 * player listener, a static handler for the callback interface, or a lazily built log message.
 */
package app.media;

import common.ListenerEvent;
import logging.LazyMessage;

public final class VideoClosedNotifier implements ListenerEvent, LazyMessage, com.adsurge.adn.d.o_2.a_2 {
    public final int position;
    public final boolean finished;

    public VideoClosedNotifier(int position, boolean finished) {
        this.position = position;
        this.finished = finished;
    }

    @Override
    public void a_7(Object o) {
        boolean finished = this.finished;
        com.adsurge.adn.a.y_2.c_2 target = (com.adsurge.adn.a.y_2.c_2) o;
        // Hands position, flag and the cast target to a static handler.
        com.adsurge.adn.j.n_2.b_2.a(this.position, finished, target);
    }

    @Override
    public Object get() {
        // The text is built only when get is called, so nothing is concatenated unless the message
        // is actually used.
        return "MediaView videoPlayerActivityClosed, position: " + this.position + ", finished: " + this.finished;
    }

    @Override // common.ListenerEvent
    public void invoke(Object p) {
        // Expects a player listener as the argument and reports the position and flag to it.
        boolean finished = this.finished;
        ((PlayerListener) p).onPositionChanged(this.position, finished);
    }
}
