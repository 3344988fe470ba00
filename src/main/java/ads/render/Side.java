/*
 * Four box sides keyed by lowercase names, with opposite() returning the side across from each.
 */
package ads.render;

import keys.Keyed;
import kotlin.NoWhenBranchMatchedException;

public enum Side implements Keyed {
   Left("left"),
   Top("top"),
   Right("right"),
   Bottom("bottom");

   public final String key;

   private Side(String key) {
      this.key = key;
   }

   public final Side opposite() {
      // Branches on declaration order, so the Left–Right and Top–Bottom pairs depend on the
      // constants staying in this order; reordering them silently changes the pairs.
      int ordinal = ordinal();
      Side result;
      if(ordinal != 0) {
         if(ordinal != 1) {
            if(ordinal != 2) {
               if(ordinal == 3) {
                  result = Top;
               } else {
                  // Can't be reached with four constants; it covers ordinals outside 0 to 3.
                  throw new NoWhenBranchMatchedException();
               }
            } else {
               result = Left;
            }
         } else {
            result = Bottom;
         }
      } else {
         result = Right;
      }

      return result;
   }

   @Override
   public String getKey() {
      return this.key;
   }
}
