/*
 * Sizes an image view from XML attributes. The fractions and the reference view id are read once
 * at inflation. onMeasure then replaces the measured width or height with that fraction of the
 * reference's size or the parent spec's size.
 */
package se.synenia.media.reader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import se.synenia.media.reader.R

/**
 * An image view sized as a fraction of a reference view (a sibling named by reference_view) or,
 * without one, of the space its parent offers; a fraction of 0 leaves that side to the image.
 */
class AdaptiveImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val widthFraction: Float
    private val heightFraction: Float
    private val referenceViewId: Int

    init {
        // defStyleAttr is passed so a theme style can supply the fractions. The TypedArray is
        // recycled because the framework pools them.
        val a = context.obtainStyledAttributes(attrs, R.styleable.AdaptiveImageView, defStyleAttr, 0)
        widthFraction = a.getFloat(R.styleable.AdaptiveImageView_width_fraction, 0f)
        heightFraction = a.getFloat(R.styleable.AdaptiveImageView_height_fraction, 0f)
        referenceViewId = a.getResourceId(R.styleable.AdaptiveImageView_reference_view, View.NO_ID)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super measures first, so a side with fraction 0 keeps the size the image gives it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (widthFraction <= 0f && heightFraction <= 0f) return
        // findViewById on the parent searches its whole subtree, so the reference can be any view
        // under the parent. With no id, no parent or no match, the spec's size is used.
        val reference = (parent as? View)?.takeIf { referenceViewId != View.NO_ID }?.findViewById<View>(referenceViewId)
        val baseWidth = reference?.measuredWidth ?: MeasureSpec.getSize(widthMeasureSpec)
        val baseHeight = reference?.measuredHeight ?: MeasureSpec.getSize(heightMeasureSpec)
        // Example: width_fraction 0.5 and a reference 801 px wide give 400, truncated. The
        // reference's size is the one from its latest measure.
        setMeasuredDimension(
            if (widthFraction > 0f) (baseWidth * widthFraction).toInt() else measuredWidth,
            if (heightFraction > 0f) (baseHeight * heightFraction).toInt() else measuredHeight,
        )
    }
}
