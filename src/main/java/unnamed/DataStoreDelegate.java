/*
 * Lazily builds one shared data store the first time the property is read, then hands back that
 * same handle on every later read. The volatile instance field and the lock form double-checked
 * initialisation, so concurrent first reads still construct the store only once. Construction
 * invokes the migrations factory, wraps its list in a single MigrationTask and combines it with
 * the serializer and scope into a file-backed store wrapped in a DataStoreHandle.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class DataStoreDelegate implements ReadOnlyDelegate{
   /**
    * Written only while holding lock; volatile so a thread that skips the lock still sees a fully
    * built handle.
    */
   public volatile DataStoreHandle instance;
   public final String name;
   public final ArrayHolder serializer;
   public final ArgAction produceMigrations;
   public final CoroutineScope scope;
   public final Object lock;
   public DataStoreDelegate(String name, ArrayHolder serializer, ArgAction produceMigrations, CoroutineScope scope) {
      Intrinsics.r(name, "name");
      this.name = name;
      this.serializer = serializer;
      this.produceMigrations = produceMigrations;
      this.scope = scope;
      this.lock = new Object();
   }
   @Override  // unnamed.ReadOnlyDelegate
   public final Object getValue(Object obj, PropertyDescriptor kProperty) {
      Context context = (Context)obj;
      Intrinsics.r(context, "thisRef");
      Intrinsics.r(kProperty, "property");
      DataStoreHandle dataStore = this.instance;
      if(dataStore == null) {
         synchronized(this.lock) {
            // Re-checked inside the lock because another thread may have built the store while
            // this one waited.
            if(this.instance == null) {
               // The application context, not the caller's context, feeds both the migrations
               // factory and the file producer.
               Context applicationContext = context.getApplicationContext();
               ArrayHolder serializer = this.serializer;
               ArgAction migrationsFactory = this.produceMigrations;
               Intrinsics.q(applicationContext, "applicationContext");
               List migrations = (List)migrationsFactory.invoke(applicationContext);
               CoroutineScope coroutineScope = this.scope;
               DeferredBlock deferredBlock = new DeferredBlock(8, applicationContext, this);
               Intrinsics.r(migrations, "migrations");
               FileProducer producer = new FileProducer(deferredBlock, 10);
               List migrationTasks = KeyedBase.singletonList(new MigrationTask(migrations, null, 15));
               FileBackedStore store = new FileBackedStore(producer, migrationTasks, serializer, coroutineScope);
               this.instance = new DataStoreHandle(store, 15);
            }

            dataStore = this.instance;
            Intrinsics.o(dataStore);
         }

         return dataStore;
      }

      return dataStore;
   }
}
