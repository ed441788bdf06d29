/*
 * Wraps a PdfRenderer page so that rendering and closing share one lock, which keeps a close from
 * running while a render is drawing. Any RuntimeException from render becomes a false result, so
 * callers check the boolean and do not catch anything. Width and height reads take no lock.
 */
package se.synenia.media.reader.replica.renderer.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

/**
 * One open page of a {@link PdfRenderer}. The renderer allows one call at a time, so the calls are
 * synchronized.
 */
public class PdfRenderPage {

	private final PdfRenderer.Page page;

	public PdfRenderPage(PdfRenderer.Page page) {
		this.page = page;
	}

	public int getWidth() {
		return page.getWidth();
	}

	public int getHeight() {
		return page.getHeight();
	}

	/**
	 * @return false when the page could not be rendered (closed, or the renderer failed)
	 */
	public synchronized boolean render(Bitmap bitmap, Rect clip, Matrix transform, int renderMode) {
		try {
			page.render(bitmap, clip, transform, renderMode);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public synchronized void close() {
		page.close();
	}
}
