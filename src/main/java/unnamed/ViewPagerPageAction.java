/*
 * A view action that moves a pager one page forward for kind 0 and one page back for any other
 * kind.
 */
package unnamed;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class ViewPagerPageAction implements ViewAction {
    public final int kind;
    public final ClientBuilder holder;

    public ViewPagerPageAction(ClientBuilder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final boolean performAction(View view) {
        switch (this.kind) {
            case 0:
                ViewPager2 viewPager = (ViewPager2) view;
                // The target index comes from the view passed in, but the move is made on the
                // pager held in holder.seen, and only when its B flag is set. For example, current
                // item 3 asks for 4 here and 2 in the other branch.
                int nextItem = viewPager.getCurrentItem() + 1;
                ViewPager2 target = (ViewPager2) this.holder.seen;
                if (target.B) {
                    target.g(nextItem, true);
                }
                // The action reports true whether or not the move was made.
                return true;
            default:
                ViewPager2 currentPager = (ViewPager2) view;
                int previousItem = currentPager.getCurrentItem() - 1;
                ViewPager2 previousTarget = (ViewPager2) this.holder.seen;
                if (previousTarget.B) {
                    previousTarget.g(previousItem, true);
                }
                return true;
        }
    }
}
