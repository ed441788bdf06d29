/*
 * Loads a page's media image off the main thread and lays it out with its own scale-and-offset
 * matrix. init stores the issue, media and optional progress bar, then setUp starts a load and
 * registers for events. A load is retried on attach and when a MediaFetchedEvent for the same
 * media id arrives. Each load decodes on IO inside the view tree's lifecycle scope, then hands the
 * bitmap to setImageBitmap on Main. That call records the size, hides the progress bar and sets
 * bitmapSet, which onLayout needs before it builds the matrix from the size and the media's focus
 * point. The owner must call release to unregister, cancel loading and free the bitmap.
 */
package se.synenia.media.reader.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner

import java.util.concurrent.atomic.AtomicReference

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import se.synenia.media.reader.drawable.CustomBitmapDrawable
import se.synenia.media.reader.event.MediaFetchedEvent
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.utils.BitmapUtils
import se.synenia.media.reader.utils.StorageUtils
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media

class ReaderPageLayoutImageView : AppCompatImageView {
    private val matrix = Matrix()
    /**
     * Holds only the newest load; swapping it in lets the superseded job be cancelled.
     */
    private val loadBitmapJob: AtomicReference<Job?> = AtomicReference(null)

    private var issueIdentifier: IssueIdentifier? = null
    private var media: Media? = null
    private var progressBar: ProgressBar? = null
    /**
     * Gates two things: once true, no further loads start, and onLayout switches from default
     * layout to the custom matrix.
     */
    private var bitmapSet = false
    private var bitmapWidth = 0f
    private var bitmapHeight = 0f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * A failed decode (null) leaves the view unchanged, and a bitmap that arrives after the view
     * was detached is recycled rather than shown.
     */
    private suspend fun setBitmapOnMainThread(bitmap: Bitmap?) {
        withContext(Dispatchers.Main) {
            when {
                bitmap == null -> Unit
                isAttachedToWindow -> setImageBitmap(bitmap)
                else -> bitmap.recycle()
            }
        }
    }

    private fun tryLoadMediaBitmap() {
        val issueIdentifier = issueIdentifier
        val media = media
        // Every condition must hold; otherwise this does nothing, and a later attach or
        // MediaFetchedEvent tries again.
        if (isAttachedToWindow && !bitmapSet && issueIdentifier != null && media != null) {
            // The job runs in the lifecycle owner's scope, so it is cancelled when that lifecycle
            // is destroyed.
            val scope = findViewTreeLifecycleOwner()!!.lifecycle.coroutineScope
            val newJob = scope.launch(Dispatchers.IO) {
                val bitmap = loadScaledBitmap(context, issueIdentifier, media)
                setBitmapOnMainThread(bitmap)
            }
            // Publishing the new job and cancelling the previous one together means at most one
            // load can still deliver a bitmap.
            loadBitmapJob.getAndSet(newJob)?.cancel()
        }
    }

    /**
     * [ReaderPageLayoutImageView] must receive [issueIdentifier], [media] and [progressBar] through [init]
     * before, used for calculation.
     */
    fun setUp() {
        tryLoadMediaBitmap()
        // The registration check keeps repeated init or setUp calls from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    fun init(issueIdentifier: IssueIdentifier, media: Media, progressBar: ProgressBar?) {
        this.issueIdentifier = issueIdentifier
        this.media = media
        this.progressBar = progressBar

        setUp()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tryLoadMediaBitmap()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    @Suppress("unused")
    fun onEventMainThread(event: MediaFetchedEvent) {
        // Reacts only to the fetch of this view's own media, and only while it is attached and
        // still waiting for a bitmap.
        if (isAttachedToWindow && !bitmapSet &&
            media?.id == event.media.id
        ) {
            tryLoadMediaBitmap()
        }
    }

    /**
     * Override for estimating a context based matrix to set to this view.
     * Just return value of super if we haven't yet set a bitmap and know the dimensions.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (!bitmapSet) {
            super.onLayout(changed, left, top, right, bottom)
            return
        }
        val actualWidth = right - left
        val actualHeight = bottom - top
        // The bitmap is first fitted to the width, but never enlarged past natural size; if the
        // width fit leaves it shorter than the view, it is scaled to the height so the view is
        // covered. Example: view 1000x800, bitmap 2000x1000 gives scale 0.5 (1000x500), and 500 <
        // 800 switches to 0.8 (1600x800).
        var scale = (actualWidth / bitmapWidth).toDouble()
        var scaledX = bitmapWidth * scale
        var scaledY = bitmapHeight * scale
        if (scale > 1) {
            scale = 1.0
            scaledX = bitmapWidth.toDouble()
            scaledY = bitmapHeight.toDouble()
        } else {
            //Normalize
            if (scaledY < actualHeight) {
                scale = (actualHeight / bitmapHeight).toDouble()
                scaledX = bitmapWidth * scale
                scaledY = bitmapHeight * scale
            }
        }
        val offsetX: Double
        // A dimension smaller than the view is centred. A larger one is shifted by the focus
        // percentage of the overflow, clamped to half of it. Continuing the example: srcLeft =
        // -600, limit 300, and focusX 100 gives -600, clamped to -300.
        offsetX = if (scaledX < actualWidth) {
            (actualWidth - scaledX) * 0.5
        } else {
            val srcLeft = actualWidth - scaledX
            val limit = abs(srcLeft / 2.0)
            (media!!.focusX * srcLeft / 100.0).coerceIn(-limit, limit)
        }
        val offsetY: Double
        offsetY = if (scaledY < actualHeight) {
            (actualHeight - scaledY) * 0.5
        } else {
            val srcTop = actualHeight - scaledY
            val limit = abs(srcTop / 2.0)
            (media!!.focusY * srcTop / 100.0).coerceIn(-limit, limit)
        }
        matrix.reset()
        matrix.setScale(scale.toFloat(), scale.toFloat())
        matrix.postTranslate(offsetX.toFloat(), offsetY.toFloat())
        // MATRIX scale type is required for imageMatrix to take effect.
        scaleType = ImageView.ScaleType.MATRIX
        imageMatrix = matrix
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * Very important to call in onDestroy of owning view, otherwise we risk sending
     * bitmaps to recycle while the view still tries to render them.
     */
    fun release() {
        // Unregistering and cancelling first stops a late bitmap from arriving. The drawable is
        // then detached before its bitmap is freed, so the view never draws a recycled bitmap.
        EventBus.getDefault().unregister(this)
        loadBitmapJob.getAndSet(null)?.cancel()
        bitmapSet = false
        val drawable = drawable
        if (drawable != null) {
            setImageDrawable(null)
            if (drawable is BitmapDrawable) {
                drawable.bitmap.recycle()
            } else if (drawable is CustomBitmapDrawable) {
                drawable.releaseBitmap()
            }
        }
    }

    /**
     * This image view must define when a bitmap is set in order to define layout and offset.
     * Use this instead of normal [ImageView.setImageBitmap].
     *
     * @param bitmap Bitmap to set, can be null to show progressbar again.
     */
    override fun setImageBitmap(bitmap: Bitmap?) {
        // The stored size is what onLayout scales from, and a null bitmap clears bitmapSet so
        // layout falls back to the default.
        super.setImageDrawable(CustomBitmapDrawable.create(bitmap))
        if (bitmap != null) {
            bitmapWidth = bitmap.width.toFloat()
            bitmapHeight = bitmap.height.toFloat()
            progressBar?.visibility = GONE
            bitmapSet = true
        } else {
            progressBar?.visibility = VISIBLE
            bitmapSet = false
        }
    }

    companion object {
        /**
         * Decode [Bitmap] from media file, scale to current screen size.
         */
        private fun loadScaledBitmap(context: Context, issueIdentifier: IssueIdentifier, media: Media): Bitmap? =
            BitmapFactory.decodeFile(StorageUtils.getMediaPath(issueIdentifier, media.id))?.let { bitmap ->
                BitmapUtils.scaleBitmapToScreenSize(context, bitmap, 3)
            }
    }
}
