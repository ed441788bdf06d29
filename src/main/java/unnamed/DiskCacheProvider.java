/*
 * Lazily builds one value and caches it in a volatile field, using double-checked locking.
 * getDiskCache makes a file cache in an image_manager_disk_cache folder under the app cache
 * directory, or a no-op cache when that folder is unavailable. get instead takes the value from
 * the source supplier and rejects null. Both methods fill the same field, so whichever runs first
 * decides what both return later.
 */
package unnamed;

import java.io.File;

public final class DiskCacheProvider implements ValueSupplier {
   public volatile Object diskCache;
   public final Object source;

   public DiskCacheProvider(Object source) {
      this.source = source;
   }

   public DiskCache getDiskCache() {
      if ((DiskCache) this.diskCache == null) {
         synchronized (this) {
            if ((DiskCache) this.diskCache == null) {
               File cacheDir = ((AppContextHolder) ((CacheDirFactory) this.source).contextSource).context.getCacheDir();
               FileDiskCache noCache = null;
               File file;
               if (cacheDir == null) {
                  file = null;
               } else {
                  file = new File(cacheDir, "image_manager_disk_cache");
               }
               // The folder must already exist or be creatable. A null cache directory or a failed
               // mkdirs leaves the field null, and the next check turns that into a NoOpDiskCache,
               // so this method never returns null.
               this.diskCache = file != null && (file.isDirectory() || file.mkdirs()) ? new FileDiskCache(file) : noCache;
            }
            if ((DiskCache) this.diskCache == null) {
               this.diskCache = new NoOpDiskCache();
            }
         }
      }
      return (DiskCache) this.diskCache;
   }

   @Override
   public Object get() {
      if (this.diskCache == null) {
         synchronized (this) {
            // The second check, made inside the lock, lets concurrent first callers ask the source
            // only once.
            if (this.diskCache == null) {
               Object value = ((ValueSupplier) this.source).get();
               Invalidator.checkNotNull(value, "Argument must not be null");
               this.diskCache = value;
            }
         }
      }
      return this.diskCache;
   }
}
