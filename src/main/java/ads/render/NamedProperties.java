/*
 * Pairs a name, which must not be null, with a property map that may be null.
 */
package ads.render;

import java.util.Map;

public final class NamedProperties {
   public final String name;
   public final Map properties;

   public NamedProperties(String name, Map properties) {
      name.getClass();
      this.name = name;
      this.properties = properties;
   }
}
