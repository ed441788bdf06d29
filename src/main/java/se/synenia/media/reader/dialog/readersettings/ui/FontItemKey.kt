/*
 * Builds the key for a list index by passing that index and the element at it to key; an
 * out-of-range index throws.
 */
package se.synenia.media.reader.dialog.readersettings.ui

import unnamed.dc2
import unnamed.ee3
import unnamed.rc2

class FontItemKey(
    private val key: rc2<Int, Any?, Any?>,
    private val items: List<*>,
) : ee3(1),
    dc2 {
    public override fun invoke(
        index: Int,
    ): Any? {
        return this.key.invoke(index, items[index])
    }
}
