/*
 * Hooks into AppCompat view inflation so that the overridden text widgets, Material Chip and the
 * two switch classes are built through overridable factory hooks. Each is then post-processed in a
 * fixed order: annotations in its XML text become style spans, prenlyTextStyle or
 * android:textStyle picks the typeface, and the usePrenlyBrandColors flag attaches a brand-color
 * theme helper kept in the view's tag. Number pickers become PrenlyNumberPicker without that
 * processing. Any other tag gets null from createView and inflates as usual.
 */
package se.synenia.prenly.ui.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.NumberPicker
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.chip.Chip
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textview.MaterialTextView
import com.google.android.material.theme.MaterialComponentsViewInflater
import java.util.HashSet
import se.synenia.prenly.R
import unnamed.BrandTextColor
import unnamed.CompoundButtonThemeHelper
import unnamed.MaterialButtonThemeHelper
import se.synenia.media.reader.ui.theme.PrenlyFontWeight
import unnamed.SpannedStyleParser
import unnamed.StyleSpanFactory
import unnamed.SwitchCompatThemeHelper
import unnamed.ViewThemeHelper
import se.synenia.media.reader.ui.theme.getFontTypeface
import se.synenia.media.reader.ui.theme.getPrenlyTypeface

/**
 * View inflater that creates the Prenly widget variants and applies
 * style spans, Prenly fonts and brand color theme helpers to them.
 */
@Keep
open class PrenlyViewInflater : MaterialComponentsViewInflater() {
    /**
     * Factory hooks: a subclass overrides one to substitute a widget class, and the matching final
     * create method still applies spans, font and theme helper to whatever it returns.
     */
    open fun createPrenlyAutoCompleteTextView(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatAutoCompleteTextView = MaterialAutoCompleteTextView(context, attrs)

    open fun createPrenlyButton(
        context: Context,
        attrs: AttributeSet,
    ): AppCompatButton = MaterialButton(context, attrs)

    open fun createPrenlyCheckBox(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatCheckBox = MaterialCheckBox(context, attrs)

    open fun createPrenlyCheckedTextView(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatCheckedTextView = AppCompatCheckedTextView(context, attrs)

    /**
     * PrenlyEditText keeps the typeface that setPrenlyTextStyle sets, even when an input type is
     * assigned later.
     */
    open fun createPrenlyEditText(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatEditText = PrenlyEditText(context, attrs)

    open fun createPrenlyMultiAutoCompleteTextView(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatMultiAutoCompleteTextView = AppCompatMultiAutoCompleteTextView(context, attrs)

    /**
     * PrenlyChip adds the focused stroke width on top of the normal chip.
     */
    open fun createPrenlyChip(
        context: Context,
        attrs: AttributeSet?,
    ): Chip = PrenlyChip(context, attrs)

    open fun createPrenlySwitchCompat(
        context: Context,
        attrs: AttributeSet?,
    ): SwitchCompat = SwitchCompat(context, attrs)

    open fun createPrenlySwitchMaterial(
        context: Context,
        attrs: AttributeSet?,
    ): SwitchMaterial = SwitchMaterial(context, attrs)

    /**
     * Unlike the other hooks, this result is returned straight from createView with no span, font
     * or theme step; PrenlyNumberPicker applies its font itself.
     */
    open fun createPrenlyNumberPicker(
        context: Context,
        attrs: AttributeSet?,
    ): NumberPicker = PrenlyNumberPicker(context, attrs)

    open fun createPrenlyRadioButton(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatRadioButton = MaterialRadioButton(context, attrs)

    open fun createPrenlyTextView(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatTextView = MaterialTextView(context, attrs)

    open fun createPrenlyToggleButton(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatToggleButton = AppCompatToggleButton(context, attrs)

    /**
     * These overrides are final so that subclasses can change only which class is built, never
     * skip the post-processing. Spans run first, on the text read from XML; then the typeface is
     * set; then the theme helper is attached.
     */
    final override fun createAutoCompleteTextView(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatAutoCompleteTextView {
        return createPrenlyAutoCompleteTextView(context, attrs).apply {
            setStyleSpans()
            setPrenlyTextStyle(context, attrs)
            setPrenlyThemeHelper(context, attrs)
        }
    }

    final override fun createButton(
        context: Context,
        attrs: AttributeSet,
    ): AppCompatButton =
        createPrenlyButton(context, attrs).apply {
            setStyleSpans()
            setPrenlyTextStyle(context, attrs)
            setPrenlyThemeHelper(context, attrs)
        }

    final override fun createCheckBox(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatCheckBox {
        return createPrenlyCheckBox(context, attrs).apply {
            setStyleSpans()
            setPrenlyTextStyle(context, attrs)
            setPrenlyThemeHelper(context, attrs)
        }
    }

    final override fun createCheckedTextView(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatCheckedTextView =
        createPrenlyCheckedTextView(context, attrs).apply {
            setStyleSpans()
            setPrenlyTextStyle(context, attrs)
            setPrenlyThemeHelper(context, attrs)
        }

    final override fun createEditText(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatEditText =
        createPrenlyEditText(context, attrs).apply {
            setStyleSpans()
            setPrenlyTextStyle(context, attrs)
            setPrenlyThemeHelper(context, attrs)
        }

    final override fun createMultiAutoCompleteTextView(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatMultiAutoCompleteTextView {
        return createPrenlyMultiAutoCompleteTextView(context, attrs).apply {
            setStyleSpans()
            setPrenlyTextStyle(context, attrs)
            setPrenlyThemeHelper(context, attrs)
        }
    }

    final override fun createRadioButton(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatRadioButton =
        createPrenlyRadioButton(context, attrs).apply {
            setStyleSpans()
            setPrenlyTextStyle(context, attrs)
            setPrenlyThemeHelper(context, attrs)
        }

    final override fun createTextView(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatTextView {
        return createPrenlyTextView(context, attrs).apply {
            setStyleSpans()
            setPrenlyTextStyle(context, attrs)
            setPrenlyThemeHelper(context, attrs)
        }
    }

    final override fun createToggleButton(
        context: Context,
        attrs: AttributeSet?,
    ): AppCompatToggleButton {
        return createPrenlyToggleButton(context, attrs).apply {
            setStyleSpans()
            setPrenlyTextStyle(context, attrs)
            setPrenlyThemeHelper(context, attrs)
        }
    }

    /**
     * Handles tags that AppCompatViewInflater has no dedicated method for. Returning null leaves
     * creation to the normal inflater path.
     */
    override fun createView(
        context: Context,
        name: String,
        attrs: AttributeSet?,
    ): View? {
        return when (name) {
            // NumberPicker is a framework widget written as a bare tag in XML, so it matches by
            // simple name. Chip and the switches are library classes written with their package,
            // so they match by qualified name. A Chip written with a different name is not caught
            // here.
            NumberPicker::class.simpleName -> createPrenlyNumberPicker(context, attrs)
            Chip::class.qualifiedName -> createChip(context, attrs)
            SwitchMaterial::class.qualifiedName -> createSwitchMaterial(context, attrs)
            SwitchCompat::class.qualifiedName -> createSwitchCompat(context, attrs)
            else -> null
        }
    }

    private fun createChip(
        context: Context,
        attrs: AttributeSet?,
    ): Chip {
        return createPrenlyChip(context, attrs).apply {
            setStyleSpans()
            setPrenlyTextStyle(context, attrs)
            setPrenlyThemeHelper(context, attrs)
        }
    }

    private fun createSwitchCompat(
        context: Context,
        attrs: AttributeSet?,
    ): SwitchCompat {
        return createPrenlySwitchCompat(context, attrs).apply {
            setStyleSpans()
            setPrenlyTextStyle(context, attrs)
            setPrenlyThemeHelper(context, attrs)
        }
    }

    private fun createSwitchMaterial(
        context: Context,
        attrs: AttributeSet?,
    ): SwitchMaterial {
        return createPrenlySwitchMaterial(context, attrs).apply {
            setStyleSpans()
            setPrenlyTextStyle(context, attrs)
            setPrenlyThemeHelper(context, attrs)
        }
    }

    /**
     * Generic form of the create-and-style sequence. The builder's view must be a TextView or the
     * cast throws. The cast to T is unchecked, so a mismatched T only fails where the caller uses
     * the result.
     */
    private fun <
        A : AttributeSet,
        T : TextView,
    > createTextViewBasedView(
        context: Context,
        attrs: A,
        builder: (Context, A) -> View?,
    ): T {
        (builder.invoke(context, attrs) as TextView)
            .apply {
                setStyleSpans()
                setPrenlyTextStyle(context, attrs)
                setPrenlyThemeHelper(context, attrs)

                @Suppress("UNCHECKED_CAST")
                return this as T
            }
    }

    /**
     * Replaces the text with the parser's output, with spans built by a factory bound to this
     * view's context. It runs only at inflation, so text set later is not parsed.
     */
    private fun TextView.setStyleSpans() {
        text =
            SpannedStyleParser.parseAnnotations(
                text,
                StyleSpanFactory(context),
            )
    }

    private fun TextView.setPrenlyTextStyle(
        context: Context,
        attrs: AttributeSet?,
    ) {
        // With no attributes (for example a view created in code), the existing typeface is left
        // unchanged.
        attrs ?: return

        val typedArray =
            context.resources.obtainAttributes(
                attrs,
                R.styleable.PrenlyTextView,
            )

        // prenlyTextStyle takes precedence over android:textStyle. If neither is set, the typeface
        // stays as inflated.
        typeface =
            when {
                typedArray.hasValue(R.styleable.PrenlyTextView_prenlyTextStyle) -> {
                    // The integer is used as an index into PrenlyFontWeight entries. A negative or
                    // out-of-range value falls back to REGULAR instead of throwing.
                    context.getPrenlyTypeface(
                        typedArray
                            .getInt(R.styleable.PrenlyTextView_prenlyTextStyle, -1)
                            .takeIf { it >= 0 && it < PrenlyFontWeight.entries.size }
                            ?.let { PrenlyFontWeight.entries[it] }
                            ?: PrenlyFontWeight.REGULAR,
                    )
                }
                // Maps the platform textStyle flags onto the default font resource with a Lato
                // fallback, keeping only bold and italic.
                typedArray.hasValue(R.styleable.PrenlyTextView_android_textStyle) -> {
                    val typeFaceStyle =
                        typedArray.getInt(R.styleable.PrenlyTextView_android_textStyle, -1)

                    context.getFontTypeface(
                        resId = R.font.font_overall_default,
                        weight =
                            when {
                                // Example: textStyle bold|italic is 3. Then 3 and 1 equals 1,
                                // which gives BOLD weight, and 3 and 2 equals 2, which makes it
                                // italic. Plain normal is 0, which gives REGULAR weight and no
                                // italic.
                                typeFaceStyle and Typeface.BOLD == Typeface.BOLD -> PrenlyFontWeight.BOLD.weight
                                else -> PrenlyFontWeight.REGULAR.weight
                            },
                        italic = typeFaceStyle and Typeface.ITALIC == Typeface.ITALIC,
                        fontFamilyResId = R.font.font_lato,
                    )
                }
                else -> return
            }
        typedArray.recycle()
    }

    /**
     * Attaches a brand-color helper only when usePrenlyBrandColors is true. The helper lives in
     * the view's tag under prenly_theme_helper, so its lifetime is tied to the view.
     */
    private fun TextView.setPrenlyThemeHelper(
        context: Context,
        attrs: AttributeSet?,
    ) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PrenlyThemedView)
        if (typedArray.getBoolean(R.styleable.PrenlyThemedView_usePrenlyBrandColors, false)) {
            // A mask of 0 matches only entries whose value is 0. When nothing matches, takeIf
            // turns the empty set into null, which is what the helpers receive.
            val mask = typedArray.getInt(R.styleable.PrenlyThemedView_prenlyBrandTextColorStyle, 0)
            // All brand text colors whose flag is contained in the mask
            val brandTextColorStyle =
                BrandTextColor.entries
                    .mapNotNullTo(HashSet(BrandTextColor.entries.size)) { brandTextColor ->
                        brandTextColor.takeIf { it.value or mask == mask }
                    }.takeIf { it.isNotEmpty() }

            // An existing ViewThemeHelper tag is kept, so a view gets at most one helper. The when
            // order matters: Chip and SwitchCompat are themselves CompoundButtons, so they must be
            // matched before the CompoundButton case or they would get the generic compound
            // helper. Only Chip and the fallback case receive the brand text colors.
            if ((getTag(R.id.prenly_theme_helper) as? ViewThemeHelper) == null) {
                setTag(
                    R.id.prenly_theme_helper,
                    when (this) {
                        is MaterialButton -> MaterialButtonThemeHelper(this)
                        is Chip -> ViewThemeHelper(this, brandTextColorStyle)
                        is SwitchCompat -> SwitchCompatThemeHelper(this)
                        is CompoundButton -> CompoundButtonThemeHelper(this)
                        else -> ViewThemeHelper(this, brandTextColorStyle)
                    },
                )
            }
        }
        typedArray.recycle()
    }
}
