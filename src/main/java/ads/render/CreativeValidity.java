/*
 * Four conditions on a creative's state, from valid or broken to any or never, each keyed by a
 * snake_case string through getKey.
 */
package ads.render;

import keys.Keyed;

public enum CreativeValidity implements Keyed {
   ValidCreative("valid_creative"),
   BrokenCreative("broken_creative"),
   AnyCreative("any_creative"),
   Never("never");

   public final String key;

   private CreativeValidity(String key) {
      this.key = key;
   }
   
   @Override
   public String getKey() {
      return this.key;
   }
}
