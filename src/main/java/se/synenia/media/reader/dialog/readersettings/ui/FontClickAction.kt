/*
 * Wraps one font index so that invoking the action calls onFontClicked with that index and returns
 * qx6.a.
 */
package se.synenia.media.reader.dialog.readersettings.ui

import unnamed.bc2
import unnamed.dc2
import unnamed.qx6

internal class FontClickAction(private val onFontClicked: dc2, val index: Int) :
    bc2 {
    override fun invoke(): Any {
        this.clickFont()
        return qx6.a
    }

    private fun clickFont() {
        this.onFontClicked.invoke(this.index)
    }
}
