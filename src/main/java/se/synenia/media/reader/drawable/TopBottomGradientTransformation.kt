/*
 * Glide bitmap transformation that copies the source into a pooled ARGB_8888 bitmap of the same
 * size, then draws a linear gradient band down from the top edge and a mirrored band up from the
 * bottom edge, both built from the given colors. Cache identity comes from the fixed key plus the
 * colors' contents: equals, hashCode and the disk cache key all use them, so instances with equal
 * colors share cached results.
 */
package se.synenia.media.reader.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Arrays
import kotlin.concurrent.withLock

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

class TopBottomGradientTransformation(
    private vararg val colors: Int = intArrayOf(
        Color.BLACK,
        Color.TRANSPARENT
    )
) : BitmapTransformation() {

    /**
     * Computed once; deepHashCode hashes the IntArray by its contents, which keeps it consistent
     * with the contentEquals check in equals.
     */
    private val hashCode by lazy {
        Arrays.deepHashCode(
            arrayOf(
                KEY,
                colors
            )
        )
    }
    private val colorBytes by lazy {
        // Each color is written as four big-endian bytes, so the default two colors give an 8-byte
        // array.
        ByteBuffer.allocate(colors.size * Int.SIZE_BYTES).run {
            colors.forEach { putInt(it) }
            array()
        }
    }

    private fun buildGradientDrawable(orientation: GradientDrawable.Orientation) = GradientDrawable(
        orientation,
        colors
    ).apply {
        shape = GradientDrawable.RECTANGLE
        gradientType = GradientDrawable.LINEAR_GRADIENT
    }

    override fun equals(other: Any?): Boolean = other is TopBottomGradientTransformation &&
            colors contentEquals other.colors

    override fun hashCode() = hashCode

    override fun toString() = "$KEY$colors"

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {

        // Example: height 600 gives a 120 px band, while height 2000 gives 400, which is capped to
        // 200.
        val gradientFraction = toTransform.height.toGradientFraction()
        val dstRect = Rect(0, 0, toTransform.width, toTransform.height)

        val topGradientDrawable =
            buildGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM).apply {
                // The band spans rows 0 to the band height, with the first color at the very top.
                setBounds(dstRect.left, dstRect.top, dstRect.right, gradientFraction)
            }

        val bottomGradientDrawable =
            buildGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP).apply {
                // The band mirrors the top one, so the first color sits on the bottom edge.
                setBounds(
                    dstRect.left,
                    dstRect.bottom - gradientFraction,
                    dstRect.right,
                    dstRect.bottom
                )
            }

        // Canvas drawing runs while holding TransformationUtils' bitmap drawable lock.
        return TransformationUtils.getBitmapDrawableLock().withLock {
            val output = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888).apply {
                setHasAlpha(toTransform.hasAlpha())
            }

            val canvas = Canvas(output)
            canvas.drawBitmap(
                toTransform,
                /* src = */ null,
                /* dst = */ dstRect,
                PAINT_DEFAULT
            )

            topGradientDrawable.draw(canvas)
            bottomGradientDrawable.draw(canvas)

            // Detaches the output bitmap from the canvas before it is returned.
            canvas.setBitmap(null)
            output
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Hashes the same two inputs that equals compares: the key and the colors.
        messageDigest.update(KEY_BYTES)
        messageDigest.update(colorBytes)
    }

    companion object {
        private const val KEY = "com.prenly.graphics.TopBottomGradient"
        private val KEY_BYTES = KEY.toByteArray(Key.CHARSET)

        private val PAINT_DEFAULT = Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)

        // Height of each gradient band: a fifth of the image, at most 200 px
        private fun Int.toGradientFraction() = minOf(this / 5, 200)
    }
}
