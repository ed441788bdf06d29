/*
 * Holds CacheableBitmap entries by string key, weighs each by its reported memory size and clears
 * every bitmap that leaves the cache, whether evicted, removed or replaced.
 */
package se.synenia.media.reader.replica.renderer.cache;

import androidx.collection.LruCache;

class BitmapLruCache extends LruCache<String, CacheableBitmap> {

	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	public void entryRemoved(boolean evicted, String key, CacheableBitmap oldBitmap, CacheableBitmap newBitmap) {

		super.entryRemoved(evicted, key, oldBitmap, newBitmap);
		oldBitmap.clear();

	}

	@Override
	public int sizeOf(String key, CacheableBitmap bitmap) {
		return bitmap.getMemorySize();
	}
}
