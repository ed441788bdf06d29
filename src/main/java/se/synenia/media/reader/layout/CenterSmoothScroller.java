/*
 * A RecyclerView smooth scroller that lines up an item's center with the list's center.
 */
package se.synenia.media.reader.layout;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth-scrolls a RecyclerView so that the target item ends up in the middle of the list.
 */
public class CenterSmoothScroller extends LinearSmoothScroller {

    public CenterSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Gives the shift from the view's center to the box's center. For example, box 0–1000 and
        // view 100–300 give 500 − 200 = 300. snapPreference is ignored, and odd sizes truncate by
        // integer division.
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
    }
}
