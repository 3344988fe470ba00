/*
 * A Payload holding one string; getClass rejects null.
 */
package ads.render;

public final class StringSource implements Payload {
   public final String text;

   public StringSource(String text) {
      text.getClass();
      this.text = text;
   }
}
