/*
 * Lazily creates one shared AppStorage and hands that same instance to every caller.
 */
package unnamed;

import android.content.Context;

public final class StorageHolder {

    public static final StorageHolder INSTANCE = new StorageHolder();

    public AppStorage storage = null;

    public StorageHolder() {
    }

    public static AppStorage getInstance(Context context) {
        AppStorage appStorage;
        StorageHolder inst = INSTANCE;
        // Locking on the holder stops two concurrent first calls from each creating an instance.
        synchronized (inst) {
            if (inst.storage == null) {
                // Prefers the application context so the storage does not hold on to a
                // shorter-lived one. Only the first caller's context is ever used.
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                inst.storage = new AppStorage(appContext, 12, false);
            }
            appStorage = inst.storage;
        }
        return appStorage;
    }
}
