// Stand-in for media3's Timeline (not in the build; renamed playback.MediaTimeline in the recovered
// code): PlaybackSnapshot only holds and compares it.
package playback;

public final class MediaTimeline {
}
