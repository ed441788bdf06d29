/*
 * Drives the status bar color from a ValueAnimator that is moved by hand through
 * setCurrentFraction rather than run on its own. Each move interpolates between the ARGB colors,
 * and the update listener writes the result to the window.
 */
package unnamed

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Window
import androidx.annotation.ColorInt

/**
 * Blends the window's status bar from [color] (fraction 0) through [colors] (fraction 1), so the
 * audio player can move the status bar along with its maximize and minimize animation.
 */
class StatusBarColorAnimator(context: Context, @ColorInt val color: Int, vararg colors: Int) {
    val animator: ValueAnimator = ValueAnimator.ofArgb(color, *colors).apply {
        // The window is looked up on every update, and updates are skipped when the context
        // belongs to no activity.
        addUpdateListener { context.findWindow()?.statusBarColor = it.animatedValue as Int }
    }

    /** Set by an ObjectAnimator through the property name "currentFraction". */
    fun setCurrentFraction(fraction: Float) {
        animator.setCurrentFraction(fraction)
    }
}

/** The window of the activity this context is or wraps; null for a context of no activity. */
fun Context.findWindow(): Window? = when (this) {
    is Activity -> window
    is ContextWrapper -> baseContext?.findWindow()
    else -> null
}
