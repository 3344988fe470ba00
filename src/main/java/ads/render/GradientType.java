/*
 * Three gradient shapes, linear, radial and bilinear, each giving its lowercase key through
 * getKey.
 */
package ads.render;

import keys.Keyed;

public enum GradientType implements Keyed {
   Linear("linear"),
   Radial("radial"),
   Bilinear("bilinear");

   public final String key;

   private GradientType(String key) {
      this.key = key;
   }
   
   @Override
   public String getKey() {
      return this.key;
   }
}
