/*
 * Renders a two-colour JPEG page through the JPEG tile job factory into a tile grid, then checks
 * each tile's size and colour. The page is 200x100. It is requested as the rect 0,0..100,50 at
 * 100x50 pixels, which is half size, so each of the two tiles comes out 50x50. Native graphics
 * mode is needed so that Bitmap, Canvas and JPEG encoding produce real pixels.
 */
package se.synenia.media.reader.replica.renderer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import se.synenia.media.reader.replica.renderer.jpeg.JpegTileJobFactory

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JpegTileRenderTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** A 200x100 page, red on the left half and blue on the right. */
    private fun pageFile(): File {
        val page = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        Canvas(page).apply {
            // clipRect limits drawColor to the left half (x 0..100). The second canvas fills x
            // 100..200 in the same way.
            clipRect(0, 0, 100, 100); drawColor(Color.RED)
        }
        Canvas(page).apply {
            clipRect(100, 0, 200, 100); drawColor(Color.BLUE)
        }
        // JPEG at quality 95 is lossy, so the colour checks below use thresholds rather than exact
        // values.
        return folder.newFile("page.jpg").apply { outputStream().use { page.compress(Bitmap.CompressFormat.JPEG, 95, it) } }
    }

    @Test
    fun pageShownAtHalfSizeGetsOneTileBitmapPerColumnAtScreenSize() {
        val grid = TileGrid(1, 2)
        val factory = JpegTileJobFactory(1, grid, true, 1000.0, 1000.0, pageFile())

        // Each job runs on the test thread, so every tile bitmap is filled when forEach returns.
        factory.createJobs(RectF(0f, 0f, 100f, 50f), 100, 50).forEach { it.run() }

        // Destructuring requires at least two tiles: the first is taken as the left one, the
        // second as the right one.
        val (left, right) = grid.tiles.map { it.bitmap }
        assertEquals(50 to 50, left.width to left.height)
        assertEquals(50 to 50, right.width to right.height)
        // 25,25 is the centre of a 50x50 tile. It lies away from the column edge, where JPEG
        // smoothing can mix red and blue.
        val leftColor = left.getPixel(25, 25)
        val rightColor = right.getPixel(25, 25)
        assertTrue(Color.red(leftColor) > 200 && Color.blue(leftColor) < 60)
        assertTrue(Color.blue(rightColor) > 200 && Color.red(rightColor) < 60)
    }
}
