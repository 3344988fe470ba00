/*
 * Lists three horizontal alignments, each with the lowercase key that getKey returns and a fixed
 * integer priority: Center 1, Left 3, Right 5.
 */
package ads.render;

import keys.Keyed;

public enum Alignment implements Keyed {
   Left("left", 3),
   Center("center", 1),
   Right("right", 5);

   public final String key;
   public final int priority;

   private Alignment(String key, int priority) {
      this.key = key;
      this.priority = priority;
   }
   
   @Override
   public String getKey() {
      return this.key;
   }
}
