// Stand-in for androidx.media2 (not served from the registries reached here); only the members the
// newsfeed video player calls, under the names the recovered code uses, backed by the platform's
// android.media.MediaPlayer.
package androidx.media2.common;

import android.net.Uri;

/** A media item played from an address. */
public class UriMediaItem extends MediaItem {
    private final Uri uri;

    public UriMediaItem(h_2 builder) {
        uri = builder.d;
    }

    public Uri getUri() {
        return uri;
    }
}
