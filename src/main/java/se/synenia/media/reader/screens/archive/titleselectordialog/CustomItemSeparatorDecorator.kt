/*
 * Draws separator lines between title-filter rows: getItemOffsets reserves space above every row
 * but the first, and onDraw paints a separator under every visible child but the last. Both steps
 * ask determineSeparatorForChild which drawable fits a row, so virtual-title rows get the strong
 * separator and all others the simple one.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import se.synenia.media.reader.R

class CustomItemSeparatorDecorator(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Context.getDrawable is nullable; the !! makes a null result throw at construction.
     */
    private val strongSeparator = context.getDrawable(R.drawable.strong_list_item_separator)!!
    private val simpleSeparator = context.getDrawable(R.drawable.separator_decorator)!!

    private fun determineSeparatorForChild(child: View, parent: RecyclerView): Drawable {
        val viewHolder = parent.getChildViewHolder(child)
        if (viewHolder is TitleFilterAdapter.FilterViewHolder) {
            // A null type falls back to the simple separator, the same as TITLE.
            return when(viewHolder.type) {
                // Virtual titles are separated with the strong separator
                TitleFilterAdapter.FilterViewHolder.Type.VIRTUAL_TITLE -> strongSeparator
                TitleFilterAdapter.FilterViewHolder.Type.TITLE, null -> simpleSeparator
            }
        }

        // Apply default separator for radio
        if(viewHolder is TitleFilterAdapter.RadioFilterViewHolder) {
            return simpleSeparator
        }

        // Any other view holder type gets the default separator
        return simpleSeparator
    }

    private fun drawSeparator(separator: Drawable, child: View, parent: RecyclerView, c: Canvas) {
        // The line starts just below the child's bottom margin, is as tall as the drawable's
        // intrinsic height, and spans the parent's padded width.
        val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
        val bottom = top + separator.intrinsicHeight
        val left = parent.left + parent.paddingLeft
        val right = parent.width - parent.paddingRight
        separator.bounds = Rect(left, top, right, bottom)
        separator.draw(c)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Only adapter position 0 skips the gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            // The first item gets no separator above it
            return
        }
        outRect.top = determineSeparatorForChild(view, parent).intrinsicHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        // With one child the range 0..-1 is empty, and with none 0..-2 is empty, so nothing is
        // drawn.
        for (i in 0..childCount - 2) {
            // No separator is drawn below the last child
            val child = parent.getChildAt(i)!!
            // Fetch the separator for this child
            val separator = determineSeparatorForChild(child, parent)
            drawSeparator(separator, child, parent, c)
        }
    }
}
