/*
 * Holds a non-null string lowercased by English rules, so the result doesn't depend on the default
 * locale.
 */
package ads.render;

import java.util.Locale;

public final class LowercaseText {
   public final String value;

   public LowercaseText(String text) {
      text.getClass();
      Locale locale = Locale.ENGLISH;
      this.value = text.toLowerCase(locale);
   }
}
