/*
 * Back-press handler that, when the base class reports a back press, resolves its lazily held
 * function and invokes it with no arguments.
 */
package unnamed;

public final class BackPressCallback extends BackCallbackBase {
   public final LazyHolder callback;

   public BackPressCallback(final LazyHolder callback, final boolean enabled) {
      super(enabled);
      this.callback = callback;
   }

   @Override
   public void handleOnBackPressed() {
      ((ZeroArgFunction) this.callback.getValue()).invoke();
   }
}
