/*
 * Adds horizontal gaps around RecyclerView items: a middle gap between neighbours and a separate
 * edge gap on the outer side of the first and last items.
 */
package se.synenia.media.reader.widget.startpage;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpace; // space in middle
    private int horizontalEdgeSpace; // space at edges of list

    public SpacesItemDecoration(int horizontalSpace, int horizontalEdgeSpace) {
        this.horizontalSpace = horizontalSpace;
        this.horizontalEdgeSpace = horizontalEdgeSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontalSpace;
        outRect.right = horizontalSpace;

        // A view being removed can report NO_POSITION (-1). That case matches neither branch below
        // and keeps the middle gap on both sides.
        int position = parent.getChildLayoutPosition(view);

        // This branch returns early. In a one-item list, position 0 gets the edge gap on the left
        // and keeps the middle gap on the right.
        if (position == 0)
        {
            outRect.left = horizontalEdgeSpace;
            return;
        }

        // Requires an adapter on the RecyclerView, since getAdapter is dereferenced directly.
        if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.right = horizontalEdgeSpace;
        }
    }

}
