/*
 * Declares nine shared BasicKind constants on top of BaseKind, each created through the public
 * constructor that passes its int straight to the BaseKind constructor.
 */
package serialization;

import kind.BaseKind;

public final class BasicKind extends BaseKind {
   /**
    * Every constant gets the same argument 3, so they are separate instances.
    */
   public static final BasicKind KIND_C = new BasicKind(3);
   public static final BasicKind KIND_D = new BasicKind(3);
   public static final BasicKind KIND_E = new BasicKind(3);
   public static final BasicKind KIND_F = new BasicKind(3);
   public static final BasicKind KIND_G = new BasicKind(3);
   public static final BasicKind KIND_H = new BasicKind(3);
   public static final BasicKind KIND_I = new BasicKind(3);
   public static final BasicKind KIND_J = new BasicKind(3);
   public static final BasicKind KIND_K = new BasicKind(3);

   public BasicKind(int i) {
      super(i);
   }
}
