/*
 * Builds a table once, when the class loads, that maps each SlideDirection ordinal to a 1-based
 * case number in declaration order, from LeftRight 1 to BottomTop 4.
 */
package ads.render;

public abstract class SlideDirectionMapping {
   public static final int[] $EnumSwitchMapping$0;

   static {
      // There is one slot per constant; any slot still at 0 means that constant has no case.
      int[] mapping = new int[SlideDirection.values().length];
      try {
         mapping[SlideDirection.LeftRight.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[SlideDirection.TopBottom.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[SlideDirection.RightLeft.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[SlideDirection.BottomTop.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}
