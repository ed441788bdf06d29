/*
 * Hides an ExtendedFloatingActionButton through the shared BaseFabAnimation flow. startAnimation
 * cancels any animator still recorded in the shared AnimationState, stores the new one, makes the
 * button visible and sets its E field to 1. clearAnimation resets E to 0, drops the stored
 * animator and sets the button to GONE unless wasCancelled is true. isHidingOrHidden combines
 * visibility and E to report the state.
 */
package unnamed;

import android.animation.Animator;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class ExtendedFabHideAnimation extends BaseFabAnimation {
    public final ExtendedFloatingActionButton fab;
    public boolean wasCancelled;

    public ExtendedFabHideAnimation(ExtendedFloatingActionButton fab, AnimationState animationState) {
        super(fab, animationState);
        this.fab = fab;
    }

    @Override // unnamed.BaseFabAnimation
    public final void clearAnimation() {
        this.state.currentAnimator = null;
        ExtendedFloatingActionButton extendedFloatingActionButton = this.fab;
        // E is reset before visibility changes. A value of 0 is neither of the values
        // isHidingOrHidden tests for (1 and 2).
        extendedFloatingActionButton.E = 0;
        if (!this.wasCancelled) {
            extendedFloatingActionButton.setVisibility(8);
        }
    }

    @Override // unnamed.BaseFabAnimation
    public final int getMotionSpecResId() {
        return R.anim.mtrl_extended_fab_hide_motion_spec;
    }

    @Override // unnamed.BaseFabAnimation
    public final void onAnimationEnd() {
        super.onAnimationEnd();
        // The flag is set after the base end handling, so a later clearAnimation leaves visibility
        // unchanged.
        this.wasCancelled = true;
    }

    @Override // unnamed.BaseFabAnimation
    public final void setInvisible() {
        this.fab.setVisibility(8);
    }

    @Override // unnamed.BaseFabAnimation
    public final void startAnimation(Animator animator) {
        AnimationState animationState = this.state;
        Animator animator2 = (Animator) animationState.currentAnimator;
        if (animator2 != null) {
            animator2.cancel();
        }
        animationState.currentAnimator = animator;
        this.wasCancelled = false;
        ExtendedFloatingActionButton extendedFloatingActionButton = this.fab;
        // The button is made VISIBLE (0) for the hide motion. E = 1 is the value isHidingOrHidden
        // counts as hiding while the button is visible.
        extendedFloatingActionButton.setVisibility(0);
        extendedFloatingActionButton.E = 1;
    }

    @Override // unnamed.BaseFabAnimation
    public final boolean isHidingOrHidden() {
        int unused = ExtendedFloatingActionButton.T;
        ExtendedFloatingActionButton extendedFloatingActionButton = this.fab;
        boolean z = true;
        // When visible, the result is true only if E is 1. When not visible, it is true unless E
        // is 2. For example, GONE with E 0 gives true, and VISIBLE with E 0 gives false.
        if (extendedFloatingActionButton.getVisibility() == 0) {
            if (extendedFloatingActionButton.E != 1) {
                z = false;
            }
        } else if (extendedFloatingActionButton.E == 2) {
            z = false;
        }
        return z;
    }
}
