/*
 * A SettingsStoreSource holding one string, checked for null through getClass.
 */
package ads.render;

public final class TextResource implements SettingsStoreSource {
   public final String text;

   public TextResource(String text) {
      text.getClass();
      this.text = text;
   }
}
