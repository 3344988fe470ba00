/*
 * Four easing curves, linear plus ease in, ease out and ease in-out, each with the snake_case key
 * that getKey returns.
 */
package ads.render;

import keys.Keyed;

public enum Easing implements Keyed {
   Linear("linear"),
   EaseIn("ease_in"),
   EaseOut("ease_out"),
   EaseInOut("ease_in_out");

   public final String key;

   private Easing(String key) {
      this.key = key;
   }
   
   @Override
   public String getKey() {
      return this.key;
   }
}
