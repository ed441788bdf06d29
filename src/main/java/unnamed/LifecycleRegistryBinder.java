/*
 * Registers a state provider under a key in a registry, and observes a lifecycle so that attach
 * becomes allowed again once that lifecycle is destroyed. A second attach before ON_DESTROY throws
 * IllegalStateException.
 */
package unnamed;

public final class LifecycleRegistryBinder implements StateChangeObserver, AutoCloseable {
   public boolean attached;
   public final String key;
   public final StateHandle holder;

   public LifecycleRegistryBinder(String key, StateHandle holder) {
      this.key = key;
      this.holder = holder;
   }

   public final void attach(StateRegistry registry, Lifecycle lifecycle) {
      Intrinsics.checkNotNullParameter(registry, "registry");
      Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
      if (this.attached) {
         throw new IllegalStateException("Already attached to lifecycleOwner");
      } else {
         this.attached = true;
         lifecycle.addObserver(this);
         // The flag is set and the observer added before this cast. If the holder's provider is
         // not a StateProvider, the failure happens only after both steps.
         StateProvider provider = (StateProvider)this.holder.providerSource.provider;
         registry.register(this.key, provider);
      }
   }

   @Override
   public final void close() {
   }

   @Override
   public final void onStateChanged(LifecycleHolder owner, LifecycleEvent event) {
      // Every other event is ignored. ON_DESTROY clears the flag and stops observing the owner's
      // lifecycle.
      if (event == LifecycleEvent.ON_DESTROY) {
         this.attached = false;
         owner.getLifecycle().removeObserver(this);
      }
   }
}
