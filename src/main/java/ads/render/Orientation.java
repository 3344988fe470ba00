/*
 * Portrait and landscape, each with the lowercase key that getKey returns and a fixed integer
 * code: Portrait 7, Landscape 6.
 */
package ads.render;

import keys.Keyed;

public enum Orientation implements Keyed {
   Portrait("portrait", 7),
   Landscape("landscape", 6);

   public final String key;
   public final int code;

   private Orientation(String key, int code) {
      this.key = key;
      this.code = code;
   }
   
   @Override
   public String getKey() {
      return this.key;
   }
}
