/*
 * Four slide directions, each keyed by the side it moves toward; for example, LeftRight has the
 * key right.
 */
package ads.render;

import keys.Keyed;

public enum SlideDirection implements Keyed {
   LeftRight("right"),
   TopBottom("bottom"),
   RightLeft("left"),
   BottomTop("top");

   public final String key;

   private SlideDirection(String key) {
      this.key = key;
   }
   
   @Override
   public String getKey() {
      return this.key;
   }
}
