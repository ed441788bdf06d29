/*
 * Sets all four edges of a view in one call, given as left, top, right and bottom positions.
 */
package unnamed;

import android.view.View;

public abstract class ViewBoundsHelper {

    public static void setBounds(View view, int l, int t, int r, int b) {
        view.setLeftTopRightBottom(l, t, r, b);
    }
}
