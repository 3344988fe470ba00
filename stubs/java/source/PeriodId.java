// Stand-in for media3's MediaPeriodId (not in the build; renamed source.PeriodId in the recovered
// code): PlaybackSnapshot only holds and compares it.
package source;

public final class PeriodId {
}
