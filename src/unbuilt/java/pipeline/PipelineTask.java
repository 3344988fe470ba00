/*
 * Runnable that defers one call into a_2 with a fixed set of arguments, picking a_2.b when action
 * is 0 and a_2.a for any other value.
 */
package pipeline;

import com.mbridge.msdk.config.component.base.b_2;
import com.mbridge.msdk.config.component.pipeline.a_2;

import java.util.Map;

public final class PipelineTask implements Runnable {
   public final a_2 pipeline;
   public final b_2 component;
   public final Map params;
   public final com.mbridge.msdk.config.dynamic.binddata.wrapper.a_2 wrapper;
   public final String bindKey;
   public final String bindValue;
   // Selects which pipeline callback runs.
   public final int action;

   public PipelineTask(a_2 pipeline, b_2 component, Map params, com.mbridge.msdk.config.dynamic.binddata.wrapper.a_2 wrapper, String bindKey, String bindValue, int flag) {
      this.action = flag;
      this.pipeline = pipeline;
      this.component = component;
      this.params = params;
      this.wrapper = wrapper;
      this.bindKey = bindKey;
      this.bindValue = bindValue;
   }

   @Override
   public final void run() {
      // Both branches pass identical arguments in the same order and differ only in the target
      // method, so any nonzero action, such as 1 or 7, calls a_2.a.
      switch(this.action) {
      case 0:
         String key = this.bindKey;
         String value = this.bindValue;
         a_2.b(this.pipeline, this.component, this.params, this.wrapper, key, value);
         break;
      default:
         String otherKey = this.bindKey;
         String otherValue = this.bindValue;
         a_2.a(this.pipeline, this.component, this.params, this.wrapper, otherKey, otherValue);
      }

   }
}
