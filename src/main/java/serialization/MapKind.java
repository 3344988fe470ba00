/*
 * Defines four shared MapKind constants on BaseKind; each is a separate instance created with the
 * same argument 3.
 */
package serialization;

import kind.BaseKind;

public final class MapKind extends BaseKind {
   public static final MapKind KIND_N = new MapKind(3);
   public static final MapKind KIND_O = new MapKind(3);
   public static final MapKind KIND_P = new MapKind(3);
   public static final MapKind KIND_Q = new MapKind(3);

   public MapKind(int i) {
      super(i);
   }
}
