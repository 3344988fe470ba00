/*
 * Three ways to load content, full, partial and streamed, each with the snake_case key that getKey
 * returns.
 */
package ads.render;

import keys.Keyed;

public enum LoadMode implements Keyed {
   FullLoad("full_load"),
   PartialLoad("partial_load"),
   StreamLoad("stream_load");

   public final String key;

   private LoadMode(String key) {
      this.key = key;
   }
   
   @Override
   public String getKey() {
      return this.key;
   }
}
