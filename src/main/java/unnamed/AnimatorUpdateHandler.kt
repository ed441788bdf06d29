/*
 * Applies each animation frame to an untyped target, choosing the cast and the update by the
 * integer kind. Kinds 0 to 8 each expect their own target type, and any other kind treats the
 * target as a LogTree. The kind and target must agree, or the cast throws ClassCastException on
 * the first frame. Branches read either animatedFraction or animatedValue as Float or Int, so the
 * animator must produce the matching value type.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.internal.ClippableRoundedCornerLayout
import se.synenia.media.reader.replica.ReplicaPageBoxView
import se.synenia.media.reader.widget.NavigationSlider

class AnimatorUpdateHandler(
    val target: Any,
    val kind: Int
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * The view argument is not stored; the tree is kept with kind 9, which reaches the else
     * branch.
     */
    constructor(tree: LogTree, view: View) : this(tree, 9)

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> { // DrawerLayout
                val drawer = target as DrawerLayout
                val fraction = animation.animatedFraction
                // Uses animatedFraction rather than animatedValue, so the scrim follows the
                // animator's progress whatever values the animator was built with.
                drawer.setScrimColor(ColorHelper.withAlpha(-1728053248, MathHelper.lerp(ScrimDefaults.ALPHA, fraction, 0)))
            }
            1 -> { // DropdownState
                val state = target as DropdownState
                val value = animation.animatedValue as Float
                state.view.alpha = value
            }
            2 -> { // FadingOverlay
                val w = target as FadingOverlay
                val fraction = animation.animatedValue as Float
                // Maps the 0 to 1 value onto the 0 to 255 alpha range, truncating: 0.5 gives 127;
                // fadeFraction keeps the unrounded float.
                w.overlay.alpha = (255 * fraction).toInt()
                w.fadeFraction = fraction
            }
            3 -> { // ClippableRoundedCornerLayout
                val layout = target as ClippableRoundedCornerLayout
                val radius = animation.animatedValue as Float
                // Passes the layout's current bounds unchanged, so only the corner radius
                // animates.
                layout.updateClipBoundsAndCornerRadius(
                    layout.left.toFloat(),
                    layout.top.toFloat(),
                    layout.right.toFloat(),
                    layout.bottom.toFloat(),
                    radius
                )
            }
            4 -> { // NavigationSlider
                val slider = target as NavigationSlider
                NavigationSlider.applyAnimationUpdate(slider, animation)
            }
            5 -> { // ReplicaPageBoxView
                val view = target as ReplicaPageBoxView
                ReplicaPageBoxView.applyAnimationUpdate(view, animation)
            }
            6 -> { // AnimatedFractionDrawable
                val h = target as AnimatedFractionDrawable
                val value = animation.animatedValue as Float
                // Skipping equal values avoids an invalidateSelf, and so a redraw, on frames where
                // nothing changed.
                if (h.fraction != value) {
                    h.fraction = value
                    h.invalidateSelf()
                }
            }
            7 -> { // FloatValueCallback
                val ccb = target as FloatValueCallback
                val fraction = animation.animatedValue as Float
                ccb.onValue(fraction)
            }
            8 -> { // StatusBarColorAnimator
                val statusBar = target as StatusBarColorAnimator
                // A null window makes the safe call skip the frame; the animator must yield Int
                // values here, not Float.
                statusBar.window?.statusBarColor = animation.animatedValue as Int
            }
            else -> { // LogTree
                val caller = target as LogTree
                val holder = caller.holder as ContentHolder
                val view = holder.view.parent
                val parentView = view as android.view.View
                // The parent, not the holder's view itself, is invalidated; the cast above throws
                // if that parent is not a View.
                parentView.invalidate()
            }
        }
    }
}
