/*
 * Pairs a cached bitmap with the parts of its cache key. The rectangle is copied on construction,
 * so later changes to the caller's RectF leave the key unchanged.
 */
package se.synenia.media.reader.replica.renderer.cache;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * A low-res tile bitmap of a page, keyed by the page id and the tile's page origin and size.
 */
public class TileCacheObject extends CacheableBitmap {

	final String pageId;
	final RectF rect;

	public TileCacheObject(Bitmap bitmap, String pageId, RectF rect) {
		super(bitmap);
		this.pageId = pageId;
		this.rect = new RectF(rect);
	}
}
