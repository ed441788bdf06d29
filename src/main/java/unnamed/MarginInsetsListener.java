/*
 * On each window-insets pass, sets the view's left and right margins to the system insets plus
 * fixed extra offsets. The insets are returned unchanged, so they are not consumed.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.search.SearchView;

public final class MarginInsetsListener implements InsetsListener {
    public final ViewGroup.MarginLayoutParams params;
    public final int leftInset;
    public final int rightInset;

    public MarginInsetsListener(ViewGroup.MarginLayoutParams params, int leftInset, int rightInset) {
        this.params = params;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    @Override // unnamed.InsetsListener
    public final WindowInsetsData onApplyInsets(View v, WindowInsetsData insets) {
        int unused = SearchView.N;
        // The margins are recomputed from scratch on every call, so repeated calls do not
        // accumulate. For example, a left inset of 24 with leftInset 16 gives leftMargin 40.
        params.leftMargin = insets.getLeftInset() + leftInset;
        params.rightMargin = insets.getRightInset() + rightInset;
        return insets;
    }
}
