/*
 * Holds one animation step's phase, easing curve, duration and side, and refuses to build when the
 * phase is zero.
 */
package ads.render;

public final class Transition {
   public final int phase;
   public final Easing easing;
   public final long duration;
   public final Side side;

   public Transition(AnimationDirection direction, int phase, Easing easing, long duration, Side side) {
       super();
       // A phase of 0 means no phase was given.
       if (phase == 0) throw null;

       this.phase = phase;
       this.easing = easing;
       this.duration = duration;
       this.side = side;
   }
}
