/*
 * Checks under Robolectric that PrenlyChip takes its focused stroke width while focused and its
 * normal one otherwise, both read from its attribute set.
 */
package se.synenia.prenly.ui.view

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.synenia.prenly.R

@RunWith(RobolectricTestRunner::class)
class PrenlyChipTest {
    /** The stroke width follows focus: chipFocusedStrokeWidth while focused, the chip's own otherwise. */
    @Test
    fun focusedStrokeWidthFromItsAttribute() {
        val context =
            ContextThemeWrapper(
                RuntimeEnvironment.getApplication(),
                se.synenia.media.reader.R.style.Theme_Prenly_App_FullScreen,
            )
        // Given in px, which Android never scales by density, so the asserts can expect exactly 1
        // and 3.
        val attrs =
            Robolectric
                .buildAttributeSet()
                .addAttribute(com.google.android.material.R.attr.chipStrokeWidth, "1px")
                .addAttribute(R.attr.chipFocusedStrokeWidth, "3px")
                .build()
        val chip = PrenlyChip(context, attrs).apply { isFocusableInTouchMode = true }
        // Focusable in touch mode so requestFocus works there; this second view gives focus a
        // place to go, so the width can be seen returning to 1.
        val other = View(context).apply { isFocusableInTouchMode = true }
        FrameLayout(context).apply {
            addView(chip)
            addView(other)
        }
        assertEquals(1f, chip.chipStrokeWidth)

        chip.requestFocus()
        assertEquals(3f, chip.chipStrokeWidth)

        other.requestFocus()
        assertEquals(1f, chip.chipStrokeWidth)
    }
}
