/*
 * Ties a coroutine scope to remember callbacks: being forgotten or abandoned cancels the scope,
 * while being remembered does nothing.
 */
package unnamed;

public final class RememberObserverAdapter implements RememberCallbacks {
   public final CoroutineScope value;

   public RememberObserverAdapter(CoroutineScope coroutineScope) {
      super();
      this.value = coroutineScope;
   }

   @Override
   public final void onAbandoned() {
      CoroutineScope coroutineScope = this.value;
      // A CancellableScope cancels itself directly; any other scope goes through
      // SharedUtils.cancelScope with a new CancellationCause.
      if(coroutineScope instanceof CancellableScope) {
         ((CancellableScope)coroutineScope).cancel();
         return;
      }

      SharedUtils.cancelScope(this.value, new CancellationCause(1));
   }

   @Override
   public final void onForgotten() {
      CoroutineScope coroutineScope = this.value;
      // Same cancellation path as onAbandoned.
      if(coroutineScope instanceof CancellableScope) {
         ((CancellableScope)coroutineScope).cancel();
         return;
      }

      SharedUtils.cancelScope(this.value, new CancellationCause(1));
   }

   @Override // unnamed.RememberCallbacks
   public final void onRemembered() {
   }
}
