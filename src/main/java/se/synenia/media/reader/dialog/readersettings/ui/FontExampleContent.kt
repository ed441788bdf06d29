/*
 * Renders the example text for one available font by passing its fontFamily to FontExampleText,
 * with 2 as the last argument. The text is drawn only when K returns true for the computed flags.
 * Otherwise only N is called and the result is still qx6.a.
 */
package se.synenia.media.reader.dialog.readersettings.ui

import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsState
import unnamed.ot0
import unnamed.qx6
import unnamed.rc2
import unnamed.vt0

internal class FontExampleContent(private val item: ReaderSettingsState.Loaded.AvailableFont) :
    rc2<ot0, Int, qx6> {
    override fun invoke(composer: ot0, changed: Int): qx6 {
        val tmpChanged = (changed and 0b11) != 2
        val tmpComposer = (composer as vt0)
        if (tmpComposer.K(changed and 0b1, tmpChanged)) {
            ReaderSettingsDialogKt.`_access$FontExampleText_iJQMabo`(
                this.item.fontFamily, 0L, tmpComposer, 0, 2
            )
        } else {
            tmpComposer.N()
        }
        return qx6.a
    }
}
