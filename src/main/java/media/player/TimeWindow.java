/*
 * Holds an immutable list of items with a start time and a duration, and works out the end time
 * once at construction.
 */
package media.player;

import com.google.common.collect.ImmutableList;

import java.util.List;

public final class TimeWindow {

  public final ImmutableList items;
  public final long duration;
  public final long startTime;
  public final long endTime;

  public TimeWindow(List events, long startTime, long duration) {
    // Copies events, so later changes to the caller's list never show up in items.
    this.items = ImmutableList.copyOf(events);
    this.startTime = startTime;
    this.duration = duration;
    // -9223372036854775807L marks an unset time
    this.endTime =
        startTime == -9223372036854775807L || duration == -9223372036854775807L ? -9223372036854775807L : startTime + duration;
  }
}
