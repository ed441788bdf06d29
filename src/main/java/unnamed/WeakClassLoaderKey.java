/*
 * Map key for a class loader that holds the loader only weakly and caches its identity hash.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakClassLoaderKey {
    public final WeakReference loaderRef;
    public final int loaderHash;

    public WeakClassLoaderKey(ClassLoader loader) {
        this.loaderRef = new WeakReference(loader);
        this.loaderHash = System.identityHashCode(loader);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof WeakClassLoaderKey)) {
            return false;
        }
        // Once both loaders are collected, both references return null, so two such keys compare
        // equal even if they once named different loaders.
        return this.loaderRef.get() == ((WeakClassLoaderKey) obj).loaderRef.get();
    }

    @Override
    public final int hashCode() {
        return this.loaderHash;
    }

    @Override
    public final String toString() {
        String string;
        ClassLoader classLoader = (ClassLoader) this.loaderRef.get();
        // Prints <null> once the loader has been collected.
        return (classLoader == null || (string = classLoader.toString()) == null) ? "<null>" : string;
    }
}
