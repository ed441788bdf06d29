/*
 * Wraps one bitmap so the cache can size it and drop it. All access locks the wrapper, and after
 * clear the size reads 0 and getBitmap returns null.
 */
package se.synenia.media.reader.replica.renderer.cache;

import android.graphics.Bitmap;

/**
 * A bitmap held by the {@link RenderCache}, measured by its memory size.
 */
public class CacheableBitmap {

	private Bitmap bitmap;

	public CacheableBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public synchronized Bitmap getBitmap() {
		return bitmap;
	}

	public synchronized int getMemorySize() {
		return bitmap == null ? 0 : bitmap.getAllocationByteCount();
	}

	/**
	 * Drops the cache's reference; a tile still showing the bitmap keeps it alive.
	 */
	public synchronized void clear() {
		bitmap = null;
	}
}
