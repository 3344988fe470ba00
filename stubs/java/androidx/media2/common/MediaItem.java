// Stand-in for androidx.media2 (not served from the registries reached here); only the members the
// newsfeed video player calls, under the names the recovered code uses, backed by the platform's
// android.media.MediaPlayer.
package androidx.media2.common;

/** One item a player plays. */
public class MediaItem {
}
