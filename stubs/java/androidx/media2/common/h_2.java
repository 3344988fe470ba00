// Stand-in for androidx.media2 (not served from the registries reached here); only the members the
// newsfeed video player calls, under the names the recovered code uses, backed by the platform's
// android.media.MediaPlayer.
package androidx.media2.common;

import android.net.Uri;

/** Builder of a UriMediaItem: field d is the item's address. */
public class h_2 {
    public Uri d;

    public h_2(int flags) {
    }
}
