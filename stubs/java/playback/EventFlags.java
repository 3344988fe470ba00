// Stand-in for media3's FlagSet (not in the build; renamed playback.EventFlags in the recovered
// code): the flags handed to app.util.ResultCallback with a result.
package playback;

public final class EventFlags {
}
