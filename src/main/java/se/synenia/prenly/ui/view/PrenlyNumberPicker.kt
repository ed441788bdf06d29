/*
 * Number picker that gives each TextView child the Prenly typeface as the child is added, so its
 * digits use the app font.
 */
package se.synenia.prenly.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import se.synenia.media.reader.ui.theme.getPrenlyTypeface

class PrenlyNumberPicker : NumberPicker {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        // apply font changes to NumberPicker
        (child as? TextView)?.apply {
            // The qualified this takes the picker's context rather than the child TextView's.
            typeface = this@PrenlyNumberPicker.context.getPrenlyTypeface()
        }
    }
}
