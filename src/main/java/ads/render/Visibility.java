/*
 * Records an enabled flag, a Position2 and a long timestamp, all stored exactly as passed.
 */
package ads.render;

public final class Visibility {
   public final boolean enabled;
   public final Position2 position;
   public final long timestamp;

   public Visibility(boolean enabled, Position2 position, long timestamp) {
      super();
      this.enabled = enabled;
      this.position = position;
      this.timestamp = timestamp;
   }
}
