/*
 * Sets the spacing around each RecyclerView item from its adapter view type, converting dp to
 * pixels on every call.
 */
package se.synenia.media.reader.screens.adapter

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import se.synenia.media.reader.utils.ViewUtils

/**
 * Item decoration that adds padding around grid items; view types 8 and 9 get their own top and bottom padding.
 * */
class GridItemWithPadding : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val padding4 = ViewUtils.dpToPx(4)
        val position = parent.getChildAdapterPosition(view)
        // A view that is being removed or is not yet bound has no adapter position. It keeps only
        // what super set, which the base class leaves at zero on all sides.
        if (position == RecyclerView.NO_POSITION) return

        val adapter = parent.adapter
        if (adapter != null) {
            // Type 8 gets 4 dp above and 3 dp below, and type 9 gets 3 dp above and 8 dp below. A
            // type 8 item directly above a type 9 item therefore leaves 6 dp between them instead
            // of 8.
            when (adapter.getItemViewType(position)) {
                8 -> {
                    val padding3 = ViewUtils.dpToPx(3)
                    outRect.left = padding4
                    outRect.right = padding4
                    outRect.top = padding4
                    outRect.bottom = padding3
                    return
                }
                9 -> {
                    val padding3 = ViewUtils.dpToPx(3)
                    val padding8 = ViewUtils.dpToPx(8)
                    outRect.left = padding4
                    outRect.right = padding4
                    outRect.top = padding3
                    outRect.bottom = padding8
                    return
                }
            }
        }
        outRect.left = padding4
        outRect.right = padding4
        outRect.top = padding4
        outRect.bottom = padding4
    }
}
