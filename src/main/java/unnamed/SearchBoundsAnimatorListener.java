/*
 * Animates the corner radius of a search view's clipped layout while the clip rectangle stays
 * fixed. On each animation frame, the listener interpolates between the start and end radius and
 * applies the result together with the stored bounds.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.google.android.material.internal.ClippableRoundedCornerLayout;

public final class SearchBoundsAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final Rect clipBounds;
    public final float endCornerRadius;
    public final com.google.android.material.search.e searchView;
    public final float startCornerRadius;

    public SearchBoundsAnimatorListener(com.google.android.material.search.e searchView, float startCornerRadius, float endCornerRadius, Rect clipBounds) {
        this.searchView = searchView;
        this.startCornerRadius = startCornerRadius;
        this.endCornerRadius = endCornerRadius;
        this.clipBounds = clipBounds;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        com.google.android.material.search.e searchView2 = this.searchView;
        searchView2.getClass();
        float animatedFraction = animation.getAnimatedFraction();
        float startRadius = this.startCornerRadius;
        // Linear interpolation by the animated fraction: with a start of 0, an end of 24 and a
        // fraction of 0.25, the radius is 6.
        float lerp = MathUtils.lerp(startRadius, this.endCornerRadius, animatedFraction);
        ClippableRoundedCornerLayout clippableRoundedCornerLayout = searchView2.c;
        Rect rect = this.clipBounds;
        clippableRoundedCornerLayout.getClass();
        // The same rectangle is passed on every frame; only the radius changes as the animation
        // runs.
        clippableRoundedCornerLayout.a(rect.left, rect.top, rect.right, rect.bottom, lerp);
    }
}
