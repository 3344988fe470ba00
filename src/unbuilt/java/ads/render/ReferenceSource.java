/*
 * A BackgroundFill that points at an Adapter; Keyframe reads that adapter's flag to decide whether
 * it is reversed.
 */
package ads.render;

import app.events.Adapter;

public final class ReferenceSource implements BackgroundFill {
   public final Adapter source;

   public ReferenceSource(Adapter source) {
      super();
      this.source = source;
   }
}
