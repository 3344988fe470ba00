package media.player;

import dh.j0_2;

import java.util.List;

public final class TimeWindow {

  public final j0_2 items;
  public final long duration;
  public final long startTime;
  public final long endTime;

  /**
   * An unset start or duration leaves endTime unset too, so the sentinel never enters the sum.
   */
  public TimeWindow(List events, long startTime, long duration) {
    this.items = j0_2.x(events);
    this.startTime = startTime;
    this.duration = duration;
    // -9223372036854775807L marks an unset time
    this.endTime =
        startTime == -9223372036854775807L || duration == -9223372036854775807L ? -9223372036854775807L : startTime + duration;
  }
}
