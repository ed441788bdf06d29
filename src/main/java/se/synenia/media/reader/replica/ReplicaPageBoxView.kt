/*
 * A FrameLayout that draws a highlight box over a region of a replica page and can hold one
 * call-to-action child, either an icon-only button or a labelled button. The background is a
 * two-layer drawable, and setBox tints its solid and stroke layers by box type or by explicit
 * colors before handing the CTA to setCTA. setCTA clears any previous child and any pending layout
 * listener, then renders right away if the view already has a valid size, or waits for the next
 * layout and tries again. renderCTA picks size resources and checks the CTA against the box. A
 * button that is too wide becomes icon-only, and a CTA that is too tall or too wide is dropped.
 * The two animators fade either the background layers alone or the whole view, CTA included.
 */
package se.synenia.media.reader.replica

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.button.MaterialButton

import kotlin.math.min
import kotlin.math.roundToInt

import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.WidgetReplicaCtaButtonBinding
import se.synenia.media.reader.databinding.WidgetReplicaCtaIconBinding
import se.synenia.prenly.domain.model.archive.ReplicaPageBoxCta
import se.synenia.prenly.domain.model.archive.ReplicaPageBoxType

import timber.log.Timber

class ReplicaPageBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    // This view has a default background - two layers, solid (interior/filled)
    // and stroke (border) - that is always shown, but can be set to transparent.
    private val bcgSolidLayer: Drawable
    private val bcgStrokeLayer: Drawable
    /**
     * Holds at most one listener that is waiting for layout. setCTA removes it first, so an older
     * pending CTA can never be rendered over a newer one.
     */
    private var pendingCtaListener: OnLayoutChangeListener? = null

    init {
        // By default the box fills its parent.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // mutate() gives this view its own drawable state, so tinting and alpha changes here do
        // not affect other uses of the same resource. The resource must be a LayerDrawable with
        // both layer ids; otherwise the cast or the non-null field assignment fails.
        val bcgDrawable = AppCompatResources.getDrawable(context, R.drawable.bcg_replica_box)?.mutate() as LayerDrawable
        bcgSolidLayer = bcgDrawable.findDrawableByLayerId(R.id.solid_layer)
        bcgStrokeLayer = bcgDrawable.findDrawableByLayerId(R.id.stroke_layer)
        // Calls super directly because this class's own setBackground override ignores every call.
        super.setBackground(bcgDrawable)
    }

    /**
     * Any outside attempt to replace the background becomes a logged no-op. Colors change only
     * through setBox.
     */
    override fun setBackground(background: Drawable?) {
        // Do not alter our own background. Modify only the solid and stroke layers!
        Timber.w("The background of a replica box is not replaced")
    }

    /**
     * Null colors fall back to the type-based defaults, and a null cta removes any existing CTA.
     */
    fun setBox(type: ReplicaPageBoxType, boxSolidColor: Int? = null, boxStrokeColor: Int? = null, cta: ReplicaPageBoxCta? = null) {
        bcgSolidLayer.setTint(boxSolidColor ?: getBoxSolidColor(type))
        bcgStrokeLayer.setTint(boxStrokeColor ?: getBoxBorderColor(type))
        setCTA(cta)
    }

    fun buildBackgroundAnimator(show: Boolean): Animator {
        // Starts from the lower of the two layer alphas, so a fade resumes from the current state.
        // For example, with stroke at 255 and solid at 100, a fade-in runs from 100 to 255, and
        // both layers take the same value from the first frame.
        val currentAlpha = min(bcgStrokeLayer.alpha, bcgSolidLayer.alpha)
        val targetAlpha = if (show) {
            255
        } else {
            0
        }
        // The animator is returned unstarted with default duration, so the caller starts it.
        return ValueAnimator.ofInt(currentAlpha, targetAlpha).apply {
            addUpdateListener { animation ->
                bcgStrokeLayer.alpha = animation.animatedValue as Int
                bcgSolidLayer.alpha = animation.animatedValue as Int
            }
        }
    }

    fun buildBoxAnimator(show: Boolean): Animator {
        // Animates View.alpha from its current value, so the CTA child fades together with the
        // box.
        return ObjectAnimator.ofFloat(this, "alpha", if (show) 1f else 0f)
    }

    /**
     * Only Article boxes get a filled interior; every other type is transparent inside.
     */
    @ColorInt
    private fun getBoxSolidColor(type: ReplicaPageBoxType): Int = when (type) {
        is ReplicaPageBoxType.Article -> {
            context.getColor(R.color.replicaHitBoxesArticleInterior)
        }
        else -> {
            android.graphics.Color.TRANSPARENT
        }
    }

    /**
     * Article and Url boxes get a border; any other type with default colors has neither fill nor
     * border.
     */
    @ColorInt
    private fun getBoxBorderColor(type: ReplicaPageBoxType): Int = when (type) {
        is ReplicaPageBoxType.Article -> {
            context.getColor(R.color.replicaHitBoxesArticleBorder)
        }
        is ReplicaPageBoxType.Url -> {
            context.getColor(R.color.replicaHitBoxesURLBorder)
        }
        else -> {
            android.graphics.Color.TRANSPARENT
        }
    }

    private fun setCTA(cta: ReplicaPageBoxCta?) {
        pendingCtaListener?.let { removeOnLayoutChangeListener(it) }
        pendingCtaListener = null
        // The view holds at most one child, the CTA, so removing all views clears the old one.
        if (childCount != 0) {
            removeAllViews()
        }

        if (cta == null) {
            return
        }
        // renderCTA compares the CTA against width and height, so it runs only once a valid,
        // settled size exists.
        if (isLaidOut && !isLayoutRequested) {
            renderCTA(cta)
        } else {
            pendingCtaListener = object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself and clears the field, so it fires only once.
                    view.removeOnLayoutChangeListener(this)
                    pendingCtaListener = null
                    // Posting defers the retry until after the layout pass, and setCTA re-checks
                    // layout state, so it waits again if another layout is pending.
                    post { setCTA(cta) }
                }
            }.also { addOnLayoutChangeListener(it) }
        }
    }

    /**
     * Computes the child's pixel height (cView), its width (cWidth) and an inflation factory.
     * Inflation is deferred until the height check below has passed.
     */
    internal fun renderCTA(cta: ReplicaPageBoxCta) {
        val cView: Int
        val cWidth: Int
        val wrapper: (LayoutInflater) -> View
        when (val type = cta.type) {
            ReplicaPageBoxCta.Type.IconOnly -> {
                val drawable = cta.icon.getDrawable()
                // With the icon None, nothing is rendered; setCTA has already removed the previous
                // child.
                if (drawable == null) {
                    return
                }
                val iconSize: Int
                val iconScale: Int
                when (cta.size) {
                    ReplicaPageBoxCta.Size.Small -> {
                        iconSize = R.dimen.replica_cta_icon_small
                        iconScale = R.dimen.replica_cta_icon_scale_small
                    }
                    ReplicaPageBoxCta.Size.Medium -> {
                        iconSize = R.dimen.replica_cta_icon_medium
                        iconScale = R.dimen.replica_cta_icon_scale_medium
                    }
                    ReplicaPageBoxCta.Size.Large -> {
                        iconSize = R.dimen.replica_cta_icon_large
                        iconScale = R.dimen.replica_cta_icon_scale_large
                    }
                }

                // The icon button is square, so one dimension serves as both width and height.
                val widthHeight = resources.getDimensionPixelSize(iconSize)
                // For example, a 48 px icon in a 40 px wide box is dropped: setCTA(null) clears
                // the box and nothing is added.
                if (widthHeight > width) {
                    // The icon is wider than the box, so no CTA is shown
                    Timber.d("CTA icon wider than its box")
                    setCTA(null)
                    return
                }

                wrapper = { inflater: LayoutInflater ->
                    val binding = WidgetReplicaCtaIconBinding.inflate(inflater, this@ReplicaPageBoxView, false)
                    binding.root.apply {
                        // The float resource scales the icon's intrinsic size inside the button.
                        setIcon(ScalableIconDrawable(drawable, ResourcesCompat.getFloat(this@ReplicaPageBoxView.resources, iconScale)))
                    }
                }
                cWidth = widthHeight
                cView = widthHeight
            }
            is ReplicaPageBoxCta.Type.Button -> {
                val buttonHeight: Int
                @DimenRes val textSize: Int
                @DimenRes val padding: Int
                @DimenRes val iconSize: Int
                @DimenRes val iconPadding: Int
                when (cta.size) {
                    ReplicaPageBoxCta.Size.Small -> {
                        buttonHeight = R.dimen.replica_cta_button_small
                        textSize = R.dimen.replica_cta_button_text_small
                        padding = R.dimen.replica_cta_button_padding_small
                        iconSize = R.dimen.replica_cta_button_icon_scale_small
                        iconPadding = R.dimen.replica_cta_button_icon_padding_small
                    }
                    ReplicaPageBoxCta.Size.Medium -> {
                        buttonHeight = R.dimen.replica_cta_button_medium
                        textSize = R.dimen.replica_cta_button_text_medium
                        padding = R.dimen.replica_cta_button_padding_medium
                        iconSize = R.dimen.replica_cta_button_icon_scale_medium
                        iconPadding = R.dimen.replica_cta_button_icon_padding_medium
                    }
                    ReplicaPageBoxCta.Size.Large -> {
                        buttonHeight = R.dimen.replica_cta_button_large
                        textSize = R.dimen.replica_cta_button_text_large
                        padding = R.dimen.replica_cta_button_padding_large
                        iconSize = R.dimen.replica_cta_button_icon_scale_large
                        iconPadding = R.dimen.replica_cta_button_icon_padding_large
                    }
                }

                // The button has a fixed height from resources; its width follows its content.
                val heightPx = resources.getDimensionPixelSize(buttonHeight)
                wrapper = { inflater: LayoutInflater ->
                    val binding = WidgetReplicaCtaButtonBinding.inflate(inflater, this@ReplicaPageBoxView, false)
                    binding.root.apply {
                        // Extract some resources and properties before we check
                        // whether we need a fallback icon-only button
                        val paddingPx = this@ReplicaPageBoxView.resources.getDimensionPixelSize(padding)
                        // The icon is optional here; a button with icon None shows only its label.
                        val iconDrawable = cta.icon.getDrawable()
                        if (iconDrawable != null) {
                            setIcon(ScalableIconDrawable(iconDrawable, ResourcesCompat.getFloat(this@ReplicaPageBoxView.resources, iconSize)))
                        }
                        setIconPadding(this@ReplicaPageBoxView.resources.getDimensionPixelSize(iconPadding))
                        text = type.label
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, this@ReplicaPageBoxView.resources.getDimension(textSize))
                        // Set non-themed colors
                        setTextColor(cta.textColor)
                        // Horizontal padding from the size resources
                        setPadding(paddingPx, paddingTop, paddingPx, paddingBottom)
                        // Fall back to an icon-only CTA if the button is wider than the box
                        if (!isLaidOut || isLayoutRequested) {
                            // A freshly inflated button has not been laid out yet, so this branch
                            // normally applies. The width check then runs after the button's first
                            // layout.
                            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                    view.removeOnLayoutChangeListener(this)
                                    // Compares the button's laid-out width with the box width.
                                    if (view.width > this@ReplicaPageBoxView.width) {
                                        Timber.d("CTA button wider than its box, icon only")
                                        // The copy changes only the type, keeping size, colors,
                                        // icon and gravity. If the icon is None, the icon-only
                                        // retry renders nothing.
                                        setCTA(cta.copy(type = ReplicaPageBoxCta.Type.IconOnly))
                                    }
                                }
                            })
                        } else if (width > this@ReplicaPageBoxView.width) {
                            Timber.d("CTA button wider than its box, icon only")
                            setCTA(cta.copy(type = ReplicaPageBoxCta.Type.IconOnly))
                        }
                    }
                }
                // WRAP_CONTENT is a negative sentinel, not a pixel count, so only the height
                // (cView) is checked against the box below.
                cWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                cView = heightPx
            }
        }

        // For example, a 48 px tall CTA in a 40 px tall box is dropped entirely.
        if (cView > height) {
            // The CTA is taller than the box, so no CTA is shown
            Timber.d("CTA taller than its box")
            setCTA(null)
            return
        }

        val inflater = LayoutInflater.from(context)
        // Both inflated layouts must have a MaterialButton as their root, or this cast fails.
        val view = wrapper.invoke(inflater) as MaterialButton
        // These per-CTA colors are set after inflation, so they override whatever the layout or
        // theme supplied.
        view.iconTint = ColorStateList.valueOf(cta.textColor)
        view.strokeColor = ColorStateList.valueOf(cta.borderColor)
        view.setBackgroundColor(cta.backgroundColor)

        // FrameLayout.LayoutParams places the child inside the box using the combined gravity.
        val layoutParams = LayoutParams(cWidth, cView, cta.gravity.getValue())
        addView(view, layoutParams)
    }

    private fun ReplicaPageBoxCta.Gravity.getValue(): Int {
        val verticalGravity = when (vertical) {
            ReplicaPageBoxCta.Gravity.Vertical.Top -> Gravity.TOP
            ReplicaPageBoxCta.Gravity.Vertical.Center -> Gravity.CENTER_VERTICAL
            ReplicaPageBoxCta.Gravity.Vertical.Bottom -> Gravity.BOTTOM
        }
        val horizontalGravity = when (horizontal) {
            ReplicaPageBoxCta.Gravity.Horizontal.Left -> Gravity.LEFT
            ReplicaPageBoxCta.Gravity.Horizontal.Center -> Gravity.CENTER_HORIZONTAL
            ReplicaPageBoxCta.Gravity.Horizontal.Right -> Gravity.RIGHT
        }
        // Combines one vertical flag and one horizontal flag; for example, Bottom and Right give
        // BOTTOM or RIGHT. LEFT and RIGHT are absolute, so they do not flip for right-to-left
        // layouts.
        return verticalGravity or horizontalGravity
    }

    /**
     * None maps to null, and callers treat null as having no icon.
     */
    private fun ReplicaPageBoxCta.Icon.getDrawable() = when (this) {
        ReplicaPageBoxCta.Icon.Link -> AppCompatResources.getDrawable(context, R.drawable.ic_cta_link)
        ReplicaPageBoxCta.Icon.Video -> AppCompatResources.getDrawable(context, R.drawable.ic_cta_video)
        ReplicaPageBoxCta.Icon.Gallery -> AppCompatResources.getDrawable(context, R.drawable.ic_cta_gallery)
        ReplicaPageBoxCta.Icon.None -> null
    }

    /**
     * Wraps a drawable and scales only its reported intrinsic size, which the button uses to size
     * the icon. For example, a 24 px icon with scale 1.5 reports 36 px. Results are rounded to the
     * nearest pixel.
     */
    class ScalableIconDrawable(source: Drawable, private val scale: Float = 1f) : DrawableWrapperCompat(source) {
        override fun getIntrinsicHeight(): Int {
            return (super.getIntrinsicHeight() * scale).roundToInt()
        }

        override fun getIntrinsicWidth(): Int {
            return (super.getIntrinsicWidth() * scale).roundToInt()
        }
    }
}
