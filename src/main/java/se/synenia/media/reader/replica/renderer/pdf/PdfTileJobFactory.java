/*
 * Renders a single-file PDF page as tiles: the constructor opens the file, a PdfRenderer and its
 * page 0, and every tile job created shares that one page. Bitmap sizes come from each tile's
 * viewport rect (grid rect 0) without any cap. If opening fails, the error is recorded, the fields
 * after the failure stay null and page sizes read as 0. close releases the page, the renderer and
 * the descriptor, in that order.
 */
package se.synenia.media.reader.replica.renderer.pdf;

import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

import se.synenia.media.reader.replica.renderer.Tile;
import se.synenia.media.reader.replica.renderer.TileGrid;
import se.synenia.media.reader.replica.renderer.TileJob;
import se.synenia.media.reader.replica.renderer.TileJobFactory;
import se.synenia.media.reader.reporting.Crashlytics;

import timber.log.Timber;

public class PdfTileJobFactory extends TileJobFactory {

	private static final String TAG = PdfTileJobFactory.class.getSimpleName();

	private PdfRenderPage pdfPage;
	private PdfRenderer pdfRenderer;
	private ParcelFileDescriptor parcelFileDescriptor;
	private String renderFile;

	public PdfTileJobFactory(int pageNr, TileGrid tileGrid, boolean pageIsVisibleToUser, double screenWidth,
							 double screenHeight, File mediaDir) {
		super(pageNr, tileGrid, pageIsVisibleToUser, screenWidth, screenHeight);

		try {
			parcelFileDescriptor = ParcelFileDescriptor.open(mediaDir, ParcelFileDescriptor.MODE_READ_ONLY);
			pdfRenderer = new PdfRenderer(parcelFileDescriptor);
			pdfPage = new PdfRenderPage(pdfRenderer.openPage(0));
			renderFile = mediaDir.getAbsolutePath();
		} catch (Exception e) {
			Crashlytics.INSTANCE.recordException(e);
			Timber.e(e);
		}
	}

	/**
	 * Each field is nulled in finally, so a second close does nothing, and a failure in one step
	 * does not stop the others.
	 */
	@Override
	public void close() {

		if (pdfPage != null)
			try {
				pdfPage.close();
			} catch (Exception e) {
				Crashlytics.INSTANCE.recordException(e);
				Timber.e(e);
			} finally {
				pdfPage = null;
			}

		if (pdfRenderer != null)
			try {
				pdfRenderer.close();
			} catch (Exception e) {
				Crashlytics.INSTANCE.recordException(e);
				Timber.e(e);
			} finally {
				pdfRenderer = null;
			}

		if (parcelFileDescriptor != null)
			try {
				parcelFileDescriptor.close();
			} catch (IOException e) {
				Crashlytics.INSTANCE.recordException(e);
				Timber.e(e);
			} finally {
				parcelFileDescriptor = null;
			}
	}

	@Override
	public TileJob createTileJob(Tile tile, boolean lowResToPage) {
		// The file path is passed as the pageId that PdfTileJob uses as its cache key.
		return new PdfTileJob(pageNr, tileGrid, tile, pdfPage, lowResToPage, pageIsVisibleToUser, renderFile);
	}

	@Override
	public int getPageWidth() {
		// Zero when the constructor failed before opening the page.
		if (pdfPage == null)
			return 0;

		return pdfPage.getWidth();
	}

	@Override
	public int getPageHeight() {
		if (pdfPage == null)
			return 0;

		return pdfPage.getHeight();
	}

	@Override
	public int getTargetBitmapWidth(Tile tile) {
		// Rounds each edge before subtracting: left 10.4 and right 110.6 give 111 - 10 = 101
		// pixels.
		RectF rect = tile.getRect(0);

		int left = Math.round(rect.left);
		int right = Math.round(rect.right);
		return right - left;
	}

	@Override
	public int getTargetBitmapHeight(Tile tile) {
		RectF rect = tile.getRect(0);

		int top = Math.round(rect.top);
		int bottom = Math.round(rect.bottom);
		return bottom - top;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " @ page " + pageNr;
	}
}
