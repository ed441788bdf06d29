/*
 * Computes the insets around each cell of the title picker grid. It reads the span count and item
 * count from the dialog's layoutManager and adapter, so these must be the objects the RecyclerView
 * is using. Each cell's row and column then decide which of its sides get the full margin and
 * which get half.
 */
package se.synenia.media.reader.screens.usertitlepicker

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil
import se.synenia.media.reader.R

// Full margin on the outer edges of the grid, half margin between items
class GridModeItemDecoration(private val dialog: UserTitlePickerDialog) : RecyclerView.ItemDecoration() {
    private val offset = dialog.requireContext().resources.getDimensionPixelSize(R.dimen.user_title_picker_grid_item_margin)
    private val halfOffset: Int
        get() = offset / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val itemIndex = parent.getChildAdapterPosition(view)
        val rowIndex = (itemIndex / dialog.layoutManager.spanCount)
        val columnIndex = itemIndex - (rowIndex * dialog.layoutManager.spanCount)
        // This is the index of the last row, not a count. For example, with 5 items and 2 spans,
        // ceil(2.5) = 3 and minus 1 gives 2, so item 4 (row 2, column 0) gets full left and bottom
        // margins.
        val rowCount = ceil(dialog.adapter.itemCount / dialog.layoutManager.spanCount.toFloat()).toInt() - 1

        when(columnIndex) {
            0 -> {
                outRect.left = offset
                outRect.right = halfOffset
            }
            (dialog.layoutManager.spanCount - 1) -> {
                outRect.left = halfOffset
                outRect.right = offset
            }
            else -> {
                outRect.left = halfOffset
                outRect.right = halfOffset
            }
        }

        when(rowIndex) {
            0 -> {
                outRect.top = offset
                outRect.bottom = halfOffset
            }
            rowCount -> {
                outRect.top = halfOffset
                outRect.bottom = offset
            }
            else -> {
                outRect.top = halfOffset
                outRect.bottom = halfOffset
            }
        }
    }
}
