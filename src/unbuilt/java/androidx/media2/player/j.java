/*
 * Either replaces the whole playlist with one media item (kind 1) or hands one item to the
 * wrapper's f() only when the playlist is not empty. The kind also picks the code given to the
 * superclass.
 */
package androidx.media2.player;

import androidx.media2.common.FileMediaItem;
import androidx.media2.common.MediaItem;

import errors.ErrorSignal;
import sources.PlaylistSource;

import java.util.Collections;

public final class j extends s_2 {
    public final int g;
    public final t_2 i;
    public final MediaItem h;

    @Override // androidx.media2.player.s_2
    public final void a() {
        if (this.g == 1) {
            z_2 contextHolder = (z_2) this.i.b;
            MediaItem mediaItem = this.h;
            x_2 wrapper = contextHolder.j;
            wrapper.a();
            PlaylistSource playlist = wrapper.e;
            // Removes every index from 0 to the current size under the playlist's lock, so the
            // list is empty before the single item is handed to f().
            synchronized (playlist) {
                playlist.removeRange(0, playlist.getSize());
            }
            wrapper.f(Collections.singletonList(mediaItem));
            return;
        }
        z_2 contextHolder2 = (z_2) this.i.b;
        MediaItem mediaItem3 = this.h;
        // With an empty playlist the item is not passed on: for a non-file item
        // ErrorSignal.raise() runs and the method returns.
        if (contextHolder2.j.e.getSize() == 0) {
            if (mediaItem3 instanceof FileMediaItem) {
                throw null;
            }
            ErrorSignal.raise();
            return;
        }
        contextHolder2.j.f(Collections.singletonList(mediaItem3));
    }

    public j(t_2 task, MediaItem mediaItem, int kind) {
        // Kind 1 selects code 19 and any other kind 22; the flag is always false.
        super(task, kind != 1 ? 22 : 19, false);
        this.g = kind;
        this.i = task;
        this.h = mediaItem;
    }
}
