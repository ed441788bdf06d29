/*
 * View that passes an enabled-state change both to its base class and to the inherited parent.
 */
package unnamed;

import android.content.Context;

public final class ContextualView extends ContentViewBase {
   public ContextualView(Context context, ContextConfig config, ViewOptions options) {
      super(context, config, options);
   }

   @Override
   public final void setEnabledState(boolean state) {
      super.setEnabledState(state);
      parent.setEnabledState(state);
   }
}
