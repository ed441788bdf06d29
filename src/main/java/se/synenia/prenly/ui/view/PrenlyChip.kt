/*
 * Material chip that switches its stroke width as focus changes. The unfocused width is whatever
 * the resolved chip style set, and the focused width comes from the PrenlyChip styleable
 * attribute.
 */
package se.synenia.prenly.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import com.google.android.material.chip.Chip
import se.synenia.prenly.R

/**
 * Chip that switches to a separate stroke width while focused.
 */
class PrenlyChip
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.chipStyle,
    ) : Chip(context, attrs, defStyleAttr) {
        private val focusedStrokeWidth: Float
        private val unfocusedStrokeWidth: Float

        init {
            // This must be read before anything assigns chipStrokeWidth, so that it captures the
            // width from the chip style.
            unfocusedStrokeWidth = chipStrokeWidth
            val styledAttrs =
                context.obtainStyledAttributes(
                    attrs,
                    R.styleable.PrenlyChip,
                    defStyleAttr,
                    R.style.Widget_Prenly_Chip_Action,
                )
            focusedStrokeWidth =
                try {
                    // Falls back to the unfocused width when chipFocusedStrokeWidth is unset, so
                    // focus then changes nothing visible.
                    styledAttrs.getDimension(
                        R.styleable.PrenlyChip_chipFocusedStrokeWidth,
                        chipStrokeWidth,
                    )
                } finally {
                    styledAttrs.recycle()
                }
            // Applies the matching width in case the view is already focused at construction.
            // After that, onFocusChanged keeps it in sync.
            chipStrokeWidth = if (isFocused) focusedStrokeWidth else unfocusedStrokeWidth
        }

        override fun onFocusChanged(
            gainFocus: Boolean,
            direction: Int,
            previouslyFocusedRect: Rect?,
        ) {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
            chipStrokeWidth = if (gainFocus) focusedStrokeWidth else unfocusedStrokeWidth
        }
    }
