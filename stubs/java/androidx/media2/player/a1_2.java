// Stand-in for androidx.media2 (not served from the registries reached here): the player's
// notifier of a session callback, under the name the recovered code uses.
package androidx.media2.player;

import androidx.media2.common.SessionPlayer;

/** Calls one method of a player callback. */
public interface a1_2 {
    void z(SessionPlayer.PlayerCallback callback);
}
