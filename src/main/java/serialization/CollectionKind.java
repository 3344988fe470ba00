/*
 * Defines one shared CollectionKind constant, built with argument 3 through BaseKind.
 */
package serialization;

import kind.BaseKind;

public final class CollectionKind extends BaseKind {
   public static final CollectionKind KIND_M = new CollectionKind(3);

   public CollectionKind(int i) {
      super(i);
   }
}
