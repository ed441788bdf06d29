/*
 * Keeps a view's colours in the app configuration's brand colours, while colours the app sets on
 * the view itself still win. Each ThemedColor wraps one colour slot through a getter and setter
 * pair and remembers its original, brand and custom lists. The helpers for chips and text views,
 * Material buttons, compound buttons and switches build one ThemedColor per slot.
 * BrandColorsThemeHelper starts a coroutine on attach that collects the configured button colours
 * and calls applyColors for each emission, and cancels it on detach, so colours change only while
 * the view is attached.
 */
package unnamed

import android.content.res.ColorStateList
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.CompoundButtonCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import java.util.EnumMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.get
import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.ui.theme.ButtonColors
import se.synenia.prenly.ui.theme.ThemeProvider

/**
 * Where a colour of a themed view comes from; [ThemedViewHelper.pickColor] prefers CUSTOM, then
 * PRENLY, then ORIGINAL.
 */
enum class ColorSource {
    ORIGINAL,
    PRENLY,
    CUSTOM,
}

/**
 * The text colours of a view that take the brand text colour: the flags of the
 * prenlyBrandTextColorStyle attribute.
 */
enum class BrandTextColor(val value: Int) {
    /**
     * Powers of two, so several flags fit in one attribute value; TEXT and LINK together are 5.
     */
    TEXT(1),
    HINT(2),
    LINK(4),
}

/**
 * One colour of a themed view, read and written through [read] and [write]. The first list read is
 * the original; a list found on the view that the helper did not set is the caller's own (custom)
 * and stays over the Prenly colour.
 */
class ThemedColor(
    private val read: () -> ColorStateList?,
    private val write: (ColorStateList?) -> Unit,
) {
    private val colors = EnumMap<ColorSource, ColorStateList?>(ColorSource::class.java)
    /**
     * The list this instance last chose, kept to tell its own writes apart from lists set by
     * others.
     */
    private var applied: ColorStateList? = null

    /** [prenlyColor] gives the Prenly list from the original one. */
    fun apply(prenlyColor: (ColorStateList?) -> ColorStateList?) {
        val current = read()
        if (!colors.containsKey(ColorSource.ORIGINAL)) {
            colors[ColorSource.ORIGINAL] = current
        } else if (current !== applied) {
            ThemedViewHelper.setCustomColor(colors, current)
        }
        // Always derived from the stored original, so repeated applies do not build on each other:
        // with original A and function f, every call computes f(A).
        colors[ColorSource.PRENLY] = prenlyColor(colors[ColorSource.ORIGINAL])
        applied = ThemedViewHelper.pickColor(colors)
        // Writes only when the chosen list differs by reference from what the view holds.
        if (applied !== current) write(applied)
    }
}

/**
 * A theme helper that follows the app configuration's button colours while its view is attached.
 */
abstract class BrandColorsThemeHelper(view: TextView) : ThemedViewHelper(view) {
    override fun bind(view: View) {
        // Cancelling first keeps a single collector when bind runs again; Main.immediate runs the
        // work at once when already on the main thread.
        observer?.cancel()
        observer =
            CoroutineScope(Dispatchers.Main.immediate).launch {
                get<ThemeProvider>().buttonColors.collect { applyColors(it) }
            }
    }

    override fun onAttached(view: View) = bind(view)

    override fun onDetached(view: View) {
        observer?.cancel()
        observer = null
    }

    /** Applies the configured [color] for the enabled state over the original list (none when unset). */
    protected fun ThemedColor.follow(color: ColorConfiguration) = apply { createColorStateList(this@BrandColorsThemeHelper, color, it) }
}

/**
 * Chips and other views: the background takes the brand background colour, the text colours in
 * [brandTextColors] the brand text colour.
 */
class ViewThemeHelper(
    private val textView: TextView,
    brandTextColors: Set<BrandTextColor>?,
) : BrandColorsThemeHelper(textView) {
    private val background =
        if (textView is Chip) {
            ThemedColor({ textView.chipBackgroundColor }, { textView.chipBackgroundColor = it })
        } else {
            ThemedColor({ ViewCompat.getBackgroundTintList(textView) }, { ViewCompat.setBackgroundTintList(textView, it) })
        }
    private val textColors =
        brandTextColors.orEmpty().map {
            when (it) {
                BrandTextColor.TEXT -> ThemedColor({ textView.textColors }, { list -> list?.let(textView::setTextColor) })
                BrandTextColor.HINT -> ThemedColor({ textView.hintTextColors }, textView::setHintTextColor)
                BrandTextColor.LINK -> ThemedColor({ textView.linkTextColors }, textView::setLinkTextColor)
            }
        }

    override fun applyColors(colors: ButtonColors) {
        background.follow(colors.backgroundColor)
        textColors.forEach { it.follow(colors.textColor) }
    }
}

/**
 * Material buttons: background tint and text in the brand button colours.
 */
class MaterialButtonThemeHelper(private val button: MaterialButton) : BrandColorsThemeHelper(button) {
    private val background = ThemedColor({ button.backgroundTintList }, { button.backgroundTintList = it })
    private val text = ThemedColor({ button.textColors }, { list -> list?.let(button::setTextColor) })

    override fun applyColors(colors: ButtonColors) {
        background.follow(colors.backgroundColor)
        text.follow(colors.textColor)
    }
}

/**
 * Check boxes and radio buttons: the button tinted in the brand background colour.
 */
class CompoundButtonThemeHelper(private val button: CompoundButton) : BrandColorsThemeHelper(button) {
    private val tint =
        ThemedColor({ CompoundButtonCompat.getButtonTintList(button) }, { CompoundButtonCompat.setButtonTintList(button, it) })

    override fun applyColors(colors: ButtonColors) {
        tint.follow(colors.backgroundColor)
    }
}

/**
 * Switches: thumb and track in the brand background colour while checked.
 */
class SwitchCompatThemeHelper(private val switch: SwitchCompat) : BrandColorsThemeHelper(switch) {
    private val thumb = ThemedColor({ switch.thumbTintList }, { switch.thumbTintList = it })
    private val track = ThemedColor({ switch.trackTintList }, { switch.trackTintList = it })

    override fun applyColors(colors: ButtonColors) {
        // Switches call apply directly rather than follow, so they can build a list keyed on the
        // checked state.
        thumb.apply { checkedColor(colors, it) }
        track.apply { checkedColor(colors, it) }
    }

    private fun checkedColor(
        colors: ButtonColors,
        list: ColorStateList?,
    ): ColorStateList? {
        // Without a resolvable configured colour, the brand list is null.
        val color = colors.backgroundColor.resolveColorNullable(switch.context) ?: return null
        // Specs match in order, so checked must come before the empty set, which matches any
        // state. With brand blue and an original default of grey, the switch is blue when checked
        // and grey otherwise, and 0 (transparent) when there is no original.
        return ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(color, list?.defaultColor ?: 0),
        )
    }
}
