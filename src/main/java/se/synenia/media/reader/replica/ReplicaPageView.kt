/*
 * Shows one replica page image, sized by the page's aspect ratio. Setup happens in init: search
 * hit views are added and the page boxes are handed to ReplicaPageBoxesHelper. The image is
 * decoded off the main thread through the view tree's lifecycle scope. It is loaded only while the
 * page is visible to the user and laid out. A load runs again only when the zoom asks for more
 * width than the held bitmap has. Changing media or calling destroy cancels the job and recycles
 * the bitmap.
 */
package se.synenia.media.reader.replica

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.synenia.media.reader.math.Vector
import se.synenia.media.reader.utils.StorageUtils
import se.synenia.media.reader.utils.convertToReplicaPageBoxes
import se.synenia.media.reader.utils.createSearchBoxView
import se.synenia.media.reader.utils.getRectF
import se.synenia.media.reader.widget.MagicLayout
import se.synenia.media.reader.widget.MagicLayoutParams
import se.synenia.media.reader.widget.ZoomView
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media
import se.synenia.prenly.domain.model.MediaType
import se.synenia.prenly.domain.model.ReplicaPage
import se.synenia.prenly.domain.model.archive.ReplicaPageBox
import timber.log.Timber
import java.io.File

/**
 * One page of a replica spread: draws the page image (JPEG, PNG or PDF from the issue's media
 * files) at the resolution the current zoom needs, and holds the page's boxes and search hits.
 */
class ReplicaPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /**
     * Bitmap filtering smooths the bitmap as it is scaled into the content rectangle.
     */
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val boxesHelper = ReplicaPageBoxesHelper()
    private val searchBoxViews = mutableListOf<View>()
    /**
     * Issue whose media files hold the page image. loadMedia does nothing until it is set.
     */
    private var publicationId: IssueIdentifier? = null
    private var replicaPage: ReplicaPage? = null
    private var media: Media? = null
    private var progressBar: ProgressBar? = null
    /**
     * The decoded image drawn by onDraw. It is replaced only by a load whose result still belongs
     * to the current media.
     */
    private var bitmap: Bitmap? = null
    /**
     * The decode in flight. loadMedia starts no second job while this one is active.
     */
    private var loadJob: Job? = null
    /**
     * Loading waits until setVisibleToUser(true).
     */
    private var visibleToUser = false

    /**
     * 0 while no page is bound.
     */
    val pageNr: Int get() = replicaPage?.pageNumber ?: 0

    /** The page height in pixels as laid out. */
    val pageHeight: Int get() = height

    fun init(
        publicationId: IssueIdentifier,
        magicMap: MagicLayout?,
        rootView: MagicLayout,
        replicaPage: ReplicaPage?,
        searchBoxes: List<ReplicaPageBox>,
        replicaImageMedia: Media?,
        progressBar: ProgressBar,
    ) {
        this.publicationId = publicationId
        this.replicaPage = replicaPage
        this.progressBar = progressBar
        // Runs first, so search hits from an earlier page disappear even when no page is bound
        // now.
        removeSearchBoxViews()
        // No page: hide the view and the progress bar and drop the bitmap, with media cleared so a
        // later fetch triggers no load.
        if (replicaPage == null) {
            media = null
            visibility = GONE
            progressBar.visibility = GONE
            recycle()
            return
        }
        visibility = VISIBLE
        // Compares with the media held before this call. Rebinding the same media keeps the bitmap
        // and any running job. New media cancels the job and drops the old image, so no earlier
        // page shows.
        if (media != replicaImageMedia) {
            loadJob?.cancel()
            recycle()
        }
        media = replicaImageMedia
        // The spinner stays up while no bitmap is held. The successful load hides it.
        progressBar.visibility = if (bitmap == null) VISIBLE else GONE
        // Box and hit views go into magicMap when given, otherwise into rootView.
        val layout = magicMap ?: rootView
        boxesHelper.setBoxes(layout, this, findZoomView(), convertToReplicaPageBoxes(replicaPage.boxes))
        // Search hits are marked with the search box views (the word box for a word), shown as long as the page.
        for (box in searchBoxes) {
            // Boxes that give no view are skipped.
            val boxView = createSearchBoxView(context, box, layout) ?: continue
            layout.addView(boxView)
            (boxView.layoutParams as MagicLayoutParams).setRelativeTo(this, box.getRectF(1.0, 1.0))
            searchBoxViews.add(boxView)
        }
        // The page's aspect ratio may have changed, so measuring runs again.
        requestLayout()
        // Returns early until the view is visible to the user and has a width.
        loadMedia()
    }

    /** Called for every media of the item; only this page's own media is taken. */
    fun onMediaFetched(fetched: Media) {
        // Compared by Media equality. A fetch of any other media of the item is ignored.
        if (fetched == media) {
            loadMedia()
        }
    }

    /** Decodes the page image again when the current zoom needs more pixels than are held. */
    fun loadMedia() {
        val issue = publicationId ?: return
        val pageMedia = media ?: return
        if (!visibleToUser || width == 0) {
            return
        }
        // Example: width 500 at zoom 2.5 needs 1250 pixels. Without a ZoomView ancestor the scale
        // is 1.
        val targetWidth = (width * (findZoomView()?.zoomScale ?: 1.0)).toInt()
        // A held bitmap of 1000 pixels is decoded again at 1250, while one of 1250 or more is
        // kept, so zooming out never decodes a smaller image. While a job runs, the call is
        // dropped, and a later call sizes the next load.
        if ((bitmap?.width ?: 0) >= targetWidth || loadJob?.isActive == true) {
            return
        }
        // A view not yet attached to a lifecycle owner loads nothing. The job is cancelled with
        // that owner's lifecycle.
        val owner = findViewTreeLifecycleOwner() ?: return
        loadJob = owner.lifecycleScope.launch {
            val path = StorageUtils.getMediaPath(issue, pageMedia)
            val decoded = withContext(Dispatchers.IO) {
                try {
                    decode(File(path), targetWidth)
                } catch (e: Exception) {
                    Timber.w(e, "Decoding page %d failed", pageNr)
                    null
                }
            }
            // init may have switched media during the decode. A result for the old media is then
            // not shown.
            if (decoded != null && media == pageMedia) {
                // The old bitmap is recycled on the main thread before the new one is drawn.
                bitmap?.recycle()
                bitmap = decoded
                progressBar?.visibility = GONE
                invalidate()
            }
        }
    }

    private fun decode(file: File, targetWidth: Int): Bitmap? {
        // A missing file gives null. onMediaFetched calls loadMedia again once that media arrives.
        if (!file.isFile) {
            return null
        }
        // The decoder is chosen by the type StorageUtils reports for the file.
        return when (StorageUtils.getActualMediaType(file)) {
            MediaType.PDF -> ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                PdfRenderer(fd).use { renderer ->
                    renderer.openPage(0).use { page ->
                        val scale = targetWidth.toDouble() / page.width
                        // Only the first PDF page is rendered. Example: a 600 by 800 page at
                        // target 1200 gives scale 2 and a 1200 by 1600 bitmap. The height is kept
                        // at least 1 because a bitmap needs positive sizes.
                        val out = Bitmap.createBitmap(targetWidth, (page.height * scale).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                        // The renderer draws onto what is already in the bitmap, so the page gets
                        // a white ground first. The use blocks close the page, renderer and
                        // descriptor in reverse order.
                        out.eraseColor(Color.WHITE)
                        page.render(out, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        out
                    }
                }
            }
            MediaType.JPEG, MediaType.PNG -> {
                // The first pass reads only the image size and decodes no pixels.
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(file.path, bounds)
                var sampleSize = 1
                // Halves while the result would still reach the target. Example: width 4000 at
                // target 900: 2000 and 1000 pass, 500 does not, so the sample size is 4 and the
                // bitmap is 1000 wide.
                while (bounds.outWidth / (sampleSize * 2) >= targetWidth) {
                    sampleSize *= 2
                }
                BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            }
            // A type StorageUtils could not determine: nothing is decoded.
            null -> null
        }
    }

    /** The box under a point in this view's coordinates, or null. */
    fun getBoxAt(point: Vector): ReplicaPageBox? {
        // Boxes are scaled to the content area inside the padding, and the point is moved into
        // that area.
        val contentWidth = (width - paddingLeft - paddingRight).toDouble()
        val contentHeight = (height - paddingTop - paddingBottom).toDouble()
        val x = (point.x - paddingLeft).toFloat()
        val y = (point.y - paddingTop).toFloat()
        // Where boxes overlap, the first in the helper's list wins.
        return boxesHelper.boxes.firstOrNull { it.getRectF(contentWidth, contentHeight).contains(x, y) }
    }

    fun setBoxesVisible(visible: Boolean) {
        if (visible) boxesHelper.showBoxes() else boxesHelper.hideBoxes()
    }

    fun showBoxesRelatedToBox(box: ReplicaPageBox?) {
        // A null box changes nothing.
        box?.let { boxesHelper.showBoxesRelatedToBox(it) }
    }

    fun setVisibleToUser(visible: Boolean) {
        visibleToUser = visible
        // Becoming hidden keeps the bitmap and any running job. Becoming visible may start a load.
        if (visible) {
            loadMedia()
        }
    }

    /**
     * Once media is null, loadMedia and onMediaFetched do nothing until init binds a page again.
     */
    fun destroy() {
        loadJob?.cancel()
        removeSearchBoxViews()
        recycle()
        media = null
        replicaPage = null
        progressBar = null
    }

    private fun removeSearchBoxViews() {
        // Each view is removed from whatever parent it has at that moment, so views already
        // detached are simply dropped from the list.
        searchBoxViews.forEach { (it.parent as? ViewGroup)?.removeView(it) }
        searchBoxViews.clear()
    }

    private fun recycle() {
        bitmap?.recycle()
        bitmap = null
        invalidate()
    }

    private fun findZoomView(): ZoomView? {
        // The nearest ZoomView ancestor. A detached view has none, and its zoom counts as 1.
        var current = parent
        while (current is View) {
            if (current is ZoomView) return current
            current = current.parent
        }
        return null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val page = replicaPage
        // A page with no size, or no page at all, takes no room.
        if (page == null || page.width <= 0.0 || page.height <= 0.0) {
            setMeasuredDimension(0, 0)
            return
        }
        // The page keeps its aspect ratio; unbounded, it reports its own size in page units.
        val aspect = page.width / page.height
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val (w, h) = when {
            // A height limit, exact or at most, decides the size. Example: a page of 600 by 800
            // with height 1000 gets width 750. Only with an unbounded height does the width
            // decide.
            MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED -> (heightSize * aspect).toInt() to heightSize
            MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED -> widthSize to (widthSize / aspect).toInt()
            else -> page.width.toInt() to page.height.toInt()
        }
        // The padding is added outside the page, matching the content rectangle used in onDraw and
        // getBoxAt.
        setMeasuredDimension(w + paddingLeft + paddingRight, h + paddingTop + paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        val image = bitmap ?: return
        // The whole bitmap is stretched into the content area, so images decoded at any width fill
        // the same space.
        val target = Rect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
        canvas.drawBitmap(image, null, target, paint)
    }
}
