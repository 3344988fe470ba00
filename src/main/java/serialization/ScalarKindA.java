/*
 * Defines two shared ScalarKindA constants, both separate instances built with argument 3 through
 * BaseKind.
 */
package serialization;

import kind.BaseKind;

public final class ScalarKindA extends BaseKind {
   public static final ScalarKindA KIND_A = new ScalarKindA(3);
   public static final ScalarKindA KIND_B = new ScalarKindA(3);

   public ScalarKindA(int i) {
      super(i);
   }
}
