/*
 * Returns null for every index, while reading items[i] still throws for an index outside the list.
 */
package se.synenia.media.reader.dialog.readersettings.ui

import unnamed.dc2
import unnamed.ee3

class FontItemContentType(private val items: List<*>) : ee3(1), dc2 {
    public override fun invoke(i: Int): Any? {
        this.items[i]
        return null
    }
}
