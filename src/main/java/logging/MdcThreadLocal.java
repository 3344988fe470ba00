package logging;

import java.util.HashMap;
import java.util.Map;

public final class MdcThreadLocal extends InheritableThreadLocal {
   // Child threads get their own copy of the parent's map.
   public final Object childValue(Object parentValue) {
      Map map = (Map)parentValue;
      // A null parent map stays null in the child rather than becoming empty.
      return map == null ? null : new HashMap(map);
   }
}
