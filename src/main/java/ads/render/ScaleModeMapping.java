/*
 * Fills a four-slot table once, when the class loads, so that indexes 0 through 3 map to case
 * numbers 1 through 4.
 */
package ads.render;

public abstract class ScaleModeMapping {
   public static final int[] $EnumSwitchMapping$0;

   static {
      // The size is fixed at 4 rather than taken from an enum's values().
      int[] mapping = new int[4];
      try {
         mapping[0] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[1] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[2] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[3] = 4;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}
