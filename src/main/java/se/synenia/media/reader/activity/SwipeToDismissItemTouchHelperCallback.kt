/*
 * A RecyclerView swipe callback that allows left swipes only and no dragging, and sends a
 * dismissed item's adapter position to onSwipedToDismiss. While an item slides, it paints a delete
 * area with a background, a tinted icon and a label into the strip uncovered on the right. Paints
 * and sizes are set up once when the object is built. On each frame, onChildDraw either clears
 * that strip, when the swipe has settled back, or redraws the delete area.
 */
package se.synenia.media.reader.activity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.text.TextPaint
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import se.synenia.media.reader.base.R


class SwipeToDismissItemTouchHelperCallback(
    val context: Context,
    val onSwipedToDismiss: (Int) -> Unit,
) : ItemTouchHelper.Callback() {

    /**
     * The CLEAR transfer mode wipes the pixels it covers to transparent instead of painting a
     * colour.
     */
    private val mClearPaint: Paint = Paint()

    private val deleteIcon = context.getDrawable(se.synenia.media.reader.R.drawable.ic_issue_remove_download)

    private val deleteItemSectionBackgroundPaint = Paint()

    private val deleteLabel: String = context.getString(R.string.delete)
    private val deleteViewSideMargin: Int = context.resources
            .getDimensionPixelSize(se.synenia.media.reader.R.dimen.audio_queue_delete_icon_margin)

    private val textPaint = TextPaint()

    init {
        mClearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        val buttonTextColor = context.getColor(se.synenia.media.reader.R.color.fullSizePlayerQueueItemDeleteButtonText)

        deleteIcon?.setTint(buttonTextColor)

        deleteItemSectionBackgroundPaint.color =
                context.getColor(se.synenia.media.reader.R.color.fullSizePlayerQueueItemDeleteButtonBackground)

        textPaint.isAntiAlias = true
        textPaint.textSize = context.resources.displayMetrics.density * 16
        textPaint.color = buttonTextColor
    }

    /**
     * This is declared after init, and property initializers run in order, so textPaint already
     * has its 16dp size when the label is measured.
     */
    private val deleteLabelTextWidth = textPaint.measureText(deleteLabel).toInt()

    private fun calculateDeleteLabelYPosition(itemHeight: Int, itemView: View): Float {
        // Centres the text vertically. With height 100, ascent -15 and descent 5, the baseline is
        // 50 - (-10)/2 = 55 below the item's top.
        val y = itemHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2
        return y + itemView.top
    }

    private fun clearCanvas(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        canvas.drawRect(left, top, right, bottom, mClearPaint)
    }

    private fun drawDeleteItemView(canvas: Canvas, itemView: View, horizontalTranslation: Int) {
        // A left swipe gives a negative translation, so with right 1000 and translation -200, the
        // strip starts at 800.
        val xOffset = itemView.right + horizontalTranslation

        // Draw background
        canvas.drawRect(
                xOffset.toFloat(),
                itemView.top.toFloat(),
                itemView.right.toFloat(),
                itemView.bottom.toFloat(),
                deleteItemSectionBackgroundPaint,
        )

        val iconIntrinsicHeight = deleteIcon?.intrinsicHeight ?: 0
        val iconIntrinsicWidth = deleteIcon?.intrinsicWidth ?: 0
        // The full width is three margins plus the icon and the label.
        val fullDeleteAreaWidth = deleteViewSideMargin * 3 + iconIntrinsicWidth + deleteLabelTextWidth

        // With margin 16, icon 24 and label 60, the full width is 132. A translation of -100 gives
        // min(84, 132) = 84, so the area grows with the swipe until it reaches that cap.
        val viewWidth = Math.min(
                Math.abs(horizontalTranslation) - deleteViewSideMargin,
                fullDeleteAreaWidth,
        )

        val viewRightOffset = itemView.right - viewWidth
        val viewTopOffset = itemView.top

        val sourceIconRight = viewRightOffset + iconIntrinsicWidth
        // This value is used as the icon's top edge and centres the icon: with item height 100 and
        // icon height 24, it is top + 38.
        val sourceIconBottom = viewTopOffset + (itemView.height - iconIntrinsicHeight) / 2

        // Draw icon
        deleteIcon!!.let {
            it.setBounds(
                    viewRightOffset,
                    sourceIconBottom,
                    sourceIconRight,
                    sourceIconBottom + iconIntrinsicHeight,
            )
            it.draw(canvas)
        }

        val labelX = sourceIconRight + deleteViewSideMargin
        val labelY = calculateDeleteLabelYPosition(itemView.height, itemView)

        // Draw label text
        canvas.drawText(deleteLabel, labelX.toFloat(), labelY, textPaint)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
        // No drag directions are given, and the only swipe direction is left.
        return makeMovementFlags(0, ItemTouchHelper.LEFT)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
        // Moving items is never accepted.
        return false
    }

    override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
        viewHolder.bindingAdapterPosition
                .let { onSwipedToDismiss.invoke(it) }
    }

    /**
     * An item must travel half its width before a release counts as a swipe.
     */
    override fun getSwipeThreshold(viewHolder: ViewHolder): Float = 0.5f

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        super.onChildDraw(
                canvas,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive,
        )

        // A zero offset with no finger down means the item has come back to rest.
        val isCanceled = dX == 0f && !isCurrentlyActive

        val itemView = viewHolder.itemView

        if (isCanceled) {
            // Wipes the delete area's strip, then draws the child again over the cleared canvas.
            clearCanvas(
                    canvas,
                    itemView.right + dX,
                    itemView.top.toFloat(),
                    itemView.right.toFloat(),
                    itemView.bottom.toFloat(),
            )
            super.onChildDraw(
                    canvas,
                    recyclerView,
                    viewHolder,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive,
            )
            return
        }

        // dX is truncated to whole pixels for the drawing bounds.
        drawDeleteItemView(canvas, itemView, dX.toInt())
    }
}
