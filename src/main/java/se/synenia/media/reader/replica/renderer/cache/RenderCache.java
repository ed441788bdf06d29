/*
 * A process-wide singleton that keys tile bitmaps by page id and rectangle in a size-bounded LRU
 * cache. Only the first init builds the cache; later calls return early. Every method holds the
 * instance lock, so lookups, additions and evictions never interleave.
 */
package se.synenia.media.reader.replica.renderer.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * The shared cache of low-res replica tiles, an eighth of the app's memory class. Lookups before
 * {@link #init(Context)} find nothing and additions are dropped.
 */
public class RenderCache {

	public static final RenderCache instance = new RenderCache();

	private BitmapLruCache cache;

	public synchronized void init(Context context) {
		if (cache != null) {
			return;
		}
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClassMb = activityManager != null ? activityManager.getMemoryClass() : 32;
		// Example: a memory class of 256 gives 256 * 1024 * 1024 / 8 = 33554432, an eighth of it
		// in bytes. With no ActivityManager, 32 is assumed, giving 4194304.
		cache = new BitmapLruCache(memoryClassMb * 1024 * 1024 / 8);
	}

	private static String key(String pageId, RectF rect) {
		return pageId + "@" + rect.left + "," + rect.top + ":" + rect.right + "x" + rect.bottom;
	}

	public synchronized Bitmap find(String pageId, RectF rect) {
		if (cache == null || pageId == null) {
			return null;
		}
		CacheableBitmap cached = cache.get(key(pageId, rect));
		return cached == null ? null : cached.getBitmap();
	}

	public synchronized void add(TileCacheObject object) {
		if (cache == null || object.pageId == null) {
			return;
		}
		cache.put(key(object.pageId, object.rect), object);
	}

	public synchronized void clear() {
		if (cache != null) {
			cache.evictAll();
		}
	}
}
