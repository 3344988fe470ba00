/*
 * Two animation directions, appear and disappear, each giving its lowercase key through getKey.
 */
package ads.render;

import keys.Keyed;

public enum AnimationDirection implements Keyed {
   Appear("appear"),
   Disappear("disappear");

   public final String key;

   private AnimationDirection(String key) {
      this.key = key;
   }
   
   @Override
   public String getKey() {
      return this.key;
   }
}
