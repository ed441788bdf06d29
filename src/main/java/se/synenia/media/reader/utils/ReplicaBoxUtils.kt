/*
 * Turns replica page box transfer objects into domain boxes, and maps domain boxes to page and
 * bitmap coordinates and views. convertToReplicaPageBox builds the call to action first, because
 * the frame colour of a hidden border depends on whether that call to action survived. Box
 * positions and sizes are percentages of the page, so getRectF and the inset helpers scale them by
 * the page or bitmap size. searchBoxThumbnailDrawable makes one layer per box, and setHitBoxSize
 * insets the layer at the same index, so the two lists stay aligned.
 */
package se.synenia.media.reader.utils

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import se.synenia.media.reader.R
import se.synenia.media.reader.widget.MagicLayout
import se.synenia.prenly.domain.model.ReplicaPageBoxTO
import se.synenia.prenly.domain.model.archive.ReplicaPageBox
import se.synenia.prenly.domain.model.archive.ReplicaPageBoxCta
import se.synenia.prenly.domain.model.archive.ReplicaPageBoxCta.Gravity
import se.synenia.prenly.domain.model.archive.ReplicaPageBoxType

/**
 * A null input list gives an empty list; otherwise each transfer object maps to exactly one domain
 * box, in the same order.
 */
fun convertToReplicaPageBoxes(replicaBoxes: List<ReplicaPageBoxTO>?): List<ReplicaPageBox> =
    replicaBoxes?.map { convertToReplicaPageBox(it) } ?: emptyList()

fun convertToReplicaPageBox(box: ReplicaPageBoxTO): ReplicaPageBox {
    // Color.parseColor throws on null or malformed strings, so any failure falls back to the given
    // default.
    fun parseColorWithDefault(colorString: String?, defaultColor: Int): Int =
        runCatching { Color.parseColor(colorString) }.getOrDefault(defaultColor)

    // The call to action is kept only if its icon, size and position are all supported; one
    // unsupported value drops the whole call to action.
    val cta = box.cta?.takeIf {
        it.icon != ReplicaPageBoxTO.CTA.Icon.Unsupported &&
            it.size != ReplicaPageBoxTO.CTA.Size.Unsupported &&
            it.position != ReplicaPageBoxTO.CTA.Position.Unsupported
    }
    // A non-empty label makes a text button; a null or empty label gives an icon-only call to
    // action. Text and border default to white and the background to black when their colours are
    // missing or unparseable.
    val callToAction = cta?.let { supportedCta ->
        val type = supportedCta.label
            ?.takeIf { it.isNotEmpty() }
            ?.let { ReplicaPageBoxCta.Type.Button(it) }
            ?: ReplicaPageBoxCta.Type.IconOnly
        val icon = supportedCta.icon.convert() ?: return@let null
        val size = supportedCta.size.convert() ?: return@let null
        val textColor = parseColorWithDefault(supportedCta.color, Color.WHITE)
        val borderColor = parseColorWithDefault(supportedCta.borderColor, Color.WHITE)
        val backgroundColor = parseColorWithDefault(supportedCta.backgroundColor, Color.BLACK)
        val gravity = supportedCta.position.convert() ?: return@let null
        ReplicaPageBoxCta(type, icon, size, textColor, borderColor, backgroundColor, gravity)
    }

    // The frame colour is null when there is no border. For example, a Hide border whose box had a
    // call to action with an unsupported icon gets null, while one without a call to action gets
    // Color.TRANSPARENT.
    val frameColor = when (box.border?.visibility) {
        // A hidden frame stays transparent unless its call to action was dropped
        ReplicaPageBoxTO.Border.Visibility.Hide  -> if (box.cta != null && callToAction == null) null else Color.TRANSPARENT
        // "show" and "flash" should be handled equally when it comes to "color"
        ReplicaPageBoxTO.Border.Visibility.Show,
        ReplicaPageBoxTO.Border.Visibility.Flash -> box.border?.color?.let { runCatching { Color.parseColor(it) }.getOrNull() }

        null                                     -> null
    }

    // The border visibility goes through the nullable convert below, so a box without a border is
    // marked Hide.
    return ReplicaPageBox(
        box.left, box.top, box.width, box.height, box.getBoxType(), frameColor,
        box.border?.visibility.convert(), callToAction
    )
}

/**
 * A null or blank url makes the box an article link built from articleId and subArticleId; any
 * other url makes it a Url box with publicRef.
 */
fun ReplicaPageBoxTO.getBoxType(): ReplicaPageBoxType {
    // Copying the property into a local lets the null check smart-cast it to a non-null String for
    // the Url branch.
    val url = url
    return if (url.isNullOrBlank()) {
        ReplicaPageBoxType.Article(articleId, subArticleId)
    } else {
        ReplicaPageBoxType.Url(url, publicRef)
    }
}

private fun ReplicaPageBoxTO.CTA.Icon.convert(): ReplicaPageBoxCta.Icon? = when (this) {
    ReplicaPageBoxTO.CTA.Icon.Video       -> ReplicaPageBoxCta.Icon.Video
    ReplicaPageBoxTO.CTA.Icon.Gallery     -> ReplicaPageBoxCta.Icon.Gallery
    ReplicaPageBoxTO.CTA.Icon.Link        -> ReplicaPageBoxCta.Icon.Link
    ReplicaPageBoxTO.CTA.Icon.None        -> ReplicaPageBoxCta.Icon.None
    ReplicaPageBoxTO.CTA.Icon.Unsupported -> null
}

private fun ReplicaPageBoxTO.CTA.Size.convert(): ReplicaPageBoxCta.Size? = when (this) {
    ReplicaPageBoxTO.CTA.Size.Small       -> ReplicaPageBoxCta.Size.Small
    ReplicaPageBoxTO.CTA.Size.Medium      -> ReplicaPageBoxCta.Size.Medium
    ReplicaPageBoxTO.CTA.Size.Large       -> ReplicaPageBoxCta.Size.Large
    ReplicaPageBoxTO.CTA.Size.Unsupported -> null
}

private fun ReplicaPageBoxTO.CTA.Position.convert(): Gravity? = when (this) {
    ReplicaPageBoxTO.CTA.Position.TopLeft      -> Gravity(Gravity.Vertical.Top, Gravity.Horizontal.Left)
    ReplicaPageBoxTO.CTA.Position.TopCenter    -> Gravity(Gravity.Vertical.Top, Gravity.Horizontal.Center)
    ReplicaPageBoxTO.CTA.Position.TopRight     -> Gravity(Gravity.Vertical.Top, Gravity.Horizontal.Right)
    ReplicaPageBoxTO.CTA.Position.MiddleLeft   -> Gravity(Gravity.Vertical.Center, Gravity.Horizontal.Left)
    ReplicaPageBoxTO.CTA.Position.MiddleCenter -> Gravity(Gravity.Vertical.Center, Gravity.Horizontal.Center)
    ReplicaPageBoxTO.CTA.Position.MiddleRight  -> Gravity(Gravity.Vertical.Center, Gravity.Horizontal.Right)
    ReplicaPageBoxTO.CTA.Position.BottomLeft   -> Gravity(Gravity.Vertical.Bottom, Gravity.Horizontal.Left)
    ReplicaPageBoxTO.CTA.Position.BottomCenter -> Gravity(Gravity.Vertical.Bottom, Gravity.Horizontal.Center)
    ReplicaPageBoxTO.CTA.Position.BottomRight  -> Gravity(Gravity.Vertical.Bottom, Gravity.Horizontal.Right)
    ReplicaPageBoxTO.CTA.Position.Unsupported  -> null
}

/**
 * A null visibility, meaning no border, is treated the same as Hide.
 */
private fun ReplicaPageBoxTO.Border.Visibility?.convert(): ReplicaPageBox.Visibility {
    return when (this) {
        ReplicaPageBoxTO.Border.Visibility.Show  -> ReplicaPageBox.Visibility.Show
        ReplicaPageBoxTO.Border.Visibility.Flash -> ReplicaPageBox.Visibility.Flash
        ReplicaPageBoxTO.Border.Visibility.Hide  -> ReplicaPageBox.Visibility.Hide
        null                                     -> ReplicaPageBox.Visibility.Hide
    }
}

/**
 * The prefix check also accepts "https" urls; a null url gives false.
 */
fun isUrlValidForBrowser(url: String?): Boolean {
    return url?.startsWith("http") == true
}

/**
 * Accepts the same http and https urls as isUrlValidForBrowser, and also mailto links; null gives
 * false.
 */
fun validBoxUrlScheme(url: String?): Boolean =
    url?.run { startsWith("http") || startsWith("mailto") } ?: false

/**
 * The box fields are percentages, so 0.01 times a value times the page size gives the coordinate.
 * For example, left 10 and width 20 on an 800-wide page give left 80 and right 240.
 */
fun ReplicaPageBox.getRectF(pageWidth: Double, pageHeight: Double): RectF {
    val left = (0.01 * this.left * pageWidth).toFloat()
    val top = (0.01 * this.top * pageHeight).toFloat()
    val right = (0.01 * (this.left + width) * pageWidth).toFloat()
    val bottom = (0.01 * (this.top + height) * pageHeight).toFloat()
    return RectF(left, top, right, bottom)
}

/**
 * The layers share one LayerDrawable; each is then inset to cover its box on a width by height
 * thumbnail.
 */
fun searchBoxThumbnailDrawable(
    context: Context, hitBoxList: List<ReplicaPageBox>, width: Int, height: Int
): LayerDrawable {
    val hitBoxListDrawable = hitBoxList.map {
        if (it.type is ReplicaPageBoxType.SearchWord) {
            context.getDrawable(R.drawable.hitbox_thumbnail)
        } else {
            context.getDrawable(R.drawable.hitbox_thumbnail)
        }
    }
    val ld = LayerDrawable(hitBoxListDrawable.toTypedArray())
    ld.setHitBoxSize(width, height, hitBoxList)

    return ld
}

private fun LayerDrawable.setHitBoxSize(
    bitmapWidth: Int, bitmapHeight: Int, hitBoxList: List<ReplicaPageBox>
) {
    hitBoxList.forEachIndexed { index, hitBox ->
        setHitBoxSize(index, bitmapWidth, bitmapHeight, hitBox)
    }
}

/**
 * Layer insets are distances from each bitmap edge, so right and bottom are computed from the far
 * edge of the box. Each inset is reduced by one dp in pixels, which makes the layer reach past the
 * box on every side, and is clamped to the bitmap size. For example, a box covering pixels 20 to
 * 120 of a 200-pixel-wide bitmap, with a 2-pixel border, gets a left inset of 18 and a right inset
 * of 78.
 */
private fun LayerDrawable.setHitBoxSize(
    index: Int, bitmapWidth: Int, bitmapHeight: Int, hitBox: ReplicaPageBox
) {
    val borderColorPx = ViewUtils.dpToPx(1)
    val hitBoxWidth = hitBox.width / 100 * bitmapWidth
    val hitBoxHeight = hitBox.height / 100 * bitmapHeight
    val hitBoxLeft = hitBox.left / 100 * bitmapWidth
    val hitBoxTop = hitBox.top / 100 * bitmapHeight
    val layerDrawableLeft =
        (hitBoxLeft.toInt() - borderColorPx).coerceIn(0, bitmapWidth)
    val layerDrawableTop =
        (hitBoxTop.toInt() - borderColorPx).coerceIn(0, bitmapHeight)
    val layerDrawableRight =
        ((bitmapWidth - (hitBoxWidth + hitBoxLeft)).toInt() - borderColorPx).coerceIn(0, bitmapWidth)
    val layerDrawableBottom =
        ((bitmapHeight - (hitBoxHeight + hitBoxTop)).toInt() - borderColorPx).coerceIn(0, bitmapHeight)

    setLayerInset(
        index, layerDrawableLeft, layerDrawableTop, layerDrawableRight, layerDrawableBottom
    )
}

/**
 * Inflating with attachToRoot false gives the view layout params from rootLayout but leaves adding
 * it to the caller. Search-word boxes get the word box layout, and all other box types get the
 * unknown search box layout.
 */
fun createSearchBoxView(context: Context, box: ReplicaPageBox, rootLayout: MagicLayout): View? {
    val inflater = LayoutInflater.from(context)
    return when (box.type) {
        is ReplicaPageBoxType.SearchWord -> {
            inflater.inflate(R.layout.widget_word_box, rootLayout, false)
        }
        else -> {
            inflater.inflate(R.layout.widget_unknown_search_box, rootLayout, false)
        }
    }
}
