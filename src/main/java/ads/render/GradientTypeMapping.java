/*
 * Builds a table once, when the class loads, that maps each GradientType ordinal to a 1-based case
 * number: Linear 1, Radial 2, Bilinear 3.
 */
package ads.render;

public abstract class GradientTypeMapping {
   public static final int[] $EnumSwitchMapping$0;

   static {
      // The table is sized from values(), so it has one slot per constant; a slot still at 0 marks
      // a constant with no case.
      int[] mapping = new int[GradientType.values().length];
      try {
         mapping[GradientType.Linear.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[GradientType.Radial.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[GradientType.Bilinear.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}
