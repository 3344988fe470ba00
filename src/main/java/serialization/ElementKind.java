/*
 * Defines one shared ElementKind constant, built with argument 3 through BaseKind.
 */
package serialization;

import kind.BaseKind;

public final class ElementKind extends BaseKind {
   public static final ElementKind KIND_L = new ElementKind(3);

   public ElementKind(int i) {
      super(i);
   }
}
