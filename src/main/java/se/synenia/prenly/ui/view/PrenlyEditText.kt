/*
 * Edit text that restores its typeface after setInputType, because changing the input type (for
 * example to a password type) can make the platform replace the typeface.
 */
package se.synenia.prenly.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class PrenlyEditText : AppCompatEditText {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setInputType(type: Int) {
        val typefaceSaved = typeface
        super.setInputType(type)
        typeface = typefaceSaved
    }
}
