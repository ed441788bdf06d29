/*
 * Caches transport backends by name. The first request for a name asks a factory provider, built
 * from the context, for a CCT backend factory, creates a backend from the shared context, the two
 * clocks and that name, and stores it. Later requests for the same name return the cached
 * instance.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {
   public final HashMap backends;
   public final DelegateHolder2 factoryProvider;
   public final BackendDependencies dependencies;

   public BackendRegistry(final Context context, final BackendDependencies dependencies) {
      DelegateHolder2 factoryProvider = new DelegateHolder2(context);
      this.backends = new HashMap<>();
      this.factoryProvider = factoryProvider;
      this.dependencies = dependencies;
   }

   /**
    * Synchronized, so concurrent lookups for one name build at most one backend. An unknown name
    * returns null and caches nothing, so the factory lookup runs again on every such call.
    */
   public final synchronized TransportBackend get(final String backendName) {
      if (this.backends.containsKey(backendName)) {
         return (TransportBackend) this.backends.get(backendName);
      } else {
         CctBackendFactory backendFactory = this.factoryProvider.findBackendFactory(backendName);
         if (backendFactory == null) {
            return null;
         } else {
            BackendDependencies dependencies = this.dependencies;
            Context context = (Context) dependencies.context;
            Clock clock = (Clock) dependencies.clock;
            Clock otherClock = (Clock) dependencies.otherClock;
            TransportBackend backend = backendFactory.create(new AutoValue_BackendRegistry_BackendDependencies_ExtraProperties(context, clock, otherClock, backendName));
            this.backends.put(backendName, backend);
            return backend;
         }
      }
   }
}
