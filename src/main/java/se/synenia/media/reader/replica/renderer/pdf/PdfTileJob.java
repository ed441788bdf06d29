package se.synenia.media.reader.replica.renderer.pdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;

import se.synenia.media.reader.replica.renderer.SingleTileJob;
import se.synenia.media.reader.replica.renderer.Tile;
import se.synenia.media.reader.replica.renderer.TileGrid;
import se.synenia.media.reader.replica.renderer.cache.RenderCache;
import se.synenia.media.reader.replica.renderer.cache.TileCacheObject;

/**
 * Renders one tile from a PDF page. Low-res output is the whole tile page area scaled down and
 * cached per pageId. Full-res output is sized to the on-screen rect.
 */
public class PdfTileJob extends SingleTileJob {
	private final PdfRenderPage pdfPage;
	private final String pageId;
	private final RenderCache cache = RenderCache.instance;

	public PdfTileJob(int pageNr, TileGrid tileGrid, Tile tile, PdfRenderPage pdfPage, boolean lowResToPage,
					  boolean pageIsVisibleToUser, String pageId) {

		super(pageNr, tileGrid, tile, lowResToPage, pageIsVisibleToUser);
		this.pdfPage = pdfPage;
		this.pageId = pageId;
	}

	@SuppressLint("NewApi")
	@Override
	public void doRun() {
		RectF dest = new RectF();

		// Render from full page, or crop?
		if (renderLowRes()) {
			// Render a scaled whole page
			dest.set(0, 0, pageTileRect.width(), pageTileRect.height());
		} else {
			dest.set(0, 0, viewTileRect.width(), viewTileRect.height());
		}

		final int width = (int) dest.width();
		final int height = (int) dest.height();

		final Bitmap bitmap;

		Bitmap cachedBitmap = null;
		// The cache key is the page origin of the tile plus the output size, so the same region at
		// a different size is a different entry.
		if (lowRes && (cachedBitmap = cache.find(pageId, new RectF(pageTileRect.left, pageTileRect.top,
				dest.width(), dest.height()))) != null) {
			// Use a cached bitmap from cache
			tileGrid.getTile(firstTileIndex).setBitmap(cachedBitmap, lowRes);
			return;
		} else {
			// Draw a new bitmap and save it to cache.
			// Create the bitmap from the page
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			// PDF background is transparent, so fill the bitmap with white first.
			bitmap.eraseColor(0xFFFFFFFF);

			// Create transformation matrix...
			Matrix transformation = new Matrix();

			// Where we need to end up...
			RectF target = dest;

			// What we need to transform...
			RectF source = pageTileRect;

			// How should we do it?
			Matrix.ScaleToFit scaleToFit = Matrix.ScaleToFit.CENTER;

			// CENTER keeps the aspect ratio, so a mismatch in aspect leaves white margins rather
			// than stretching the content.
			transformation.setRectToRect(source, target, scaleToFit);

			Rect renderRect = new Rect(0, 0, width, height);

			// When rendering fails, the tile keeps its previous bitmap.
			if (!pdfPage.render(bitmap, renderRect, transformation, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY))
				return;

			boolean cacheUpdated = false;

			// Only low res to page bitmaps are cached.
			// Add it to the cache only if it wasn't already cached.
			if (lowRes && cachedBitmap == null) {
				cache.add(new TileCacheObject(bitmap, pageId, new RectF(pageTileRect.left, pageTileRect.top,
						dest.width(), dest.height())));
				cacheUpdated = true;
			}

			// The last argument is false when the cache owns the bitmap.
			tileGrid.getTile(firstTileIndex).setBitmap(bitmap, lowRes, !cacheUpdated);
		}

	}
}
