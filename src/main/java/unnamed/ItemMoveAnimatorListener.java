/*
 * Follows the view animation that moves one item holder. On start it reports the move to the item
 * animator. On cancel it resets translation on each axis that had a delta. On end it detaches
 * itself, reports the move finished, removes the holder from the running moves and lets the
 * animator check whether everything is done.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ItemMoveAnimatorListener extends AnimatorListenerAdapter {
    public final MoveItemAnimator itemAnimator;
    public final androidx.recyclerview.widget.q holder;
    public final int deltaX;
    public final View view;
    public final int deltaY;
    public final ViewPropertyAnimator viewAnimator;

    public ItemMoveAnimatorListener(MoveItemAnimator itemAnimator, androidx.recyclerview.widget.q holder, int deltaX, View view, int deltaY, ViewPropertyAnimator viewAnimator) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.deltaX = deltaX;
        this.view = view;
        this.deltaY = deltaY;
        this.viewAnimator = viewAnimator;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        int i = this.deltaX;
        View view = this.view;
        // An axis whose delta is zero keeps its translation.
        if (i != 0) {
            view.setTranslationX(0.0f);
        }
        if (this.deltaY != 0) {
            view.setTranslationY(0.0f);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Detached first, so this listener is not called again when the view's reused
        // ViewPropertyAnimator runs another animation.
        this.viewAnimator.setListener(null);
        MoveItemAnimator animatorImpl = this.itemAnimator;
        androidx.recyclerview.widget.q movedHolder = this.holder;
        animatorImpl.dispatchMoveFinished(movedHolder);
        // Removed before dispatchFinishedWhenDone, so that check no longer counts this holder's
        // move.
        animatorImpl.mMoveAnimations.remove(movedHolder);
        animatorImpl.dispatchFinishedWhenDone();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.itemAnimator.dispatchMoveStarting(this.holder);
    }
}
