/*
 * Renders one entry of a font list. For a given index it reads the AvailableFont from items and
 * picks colors according to whether that index equals selectedFontIndex. It then hands them to
 * SettingsLabeledButton along with the font name, a formatted change_font_to string, a
 * FontClickAction and a FontExampleContent. Before anything is drawn, the incoming changed flags
 * are widened with bits for itemScope and index, and the whole body is skipped unless K accepts
 * them.
 */
package se.synenia.media.reader.dialog.readersettings.ui

import androidx.compose.foundation.layout.d
import androidx.compose.foundation.lazy.LazyItemScope
import java.util.Arrays
import se.synenia.media.reader.base.R
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsState
import se.synenia.media.reader.model.DisplayMode
import unnamed.bc2
import unnamed.dc2
import unnamed.ee3
import unnamed.ju6
import unnamed.kv3
import unnamed.nt0
import unnamed.ot0
import unnamed.qv3
import unnamed.vc2
import unnamed.vt0

class FontItemContent(
    private val items: List<*>,
    private val selectedFontIndex: Int,
    private val displayMode: DisplayMode,
    private val buttonsBackgroundColor: Long,
    private val foregroundColor: Long,
    private val onFontClicked: dc2,
) : ee3(4), vc2 {
    public override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: ot0,
        changed: Int,
    ) {
        var tmpChanged: Int
        val tmpComposer = (composer as vt0)
        // Record whether the item scope and index changed so the item can be skipped
        if ((changed and 0b110) == 0) {
            // itemScope is checked only when both 0b110 bits of changed are clear. g returning
            // true adds 0b100, otherwise 0b10. The index bits 0b110000 are filled the same way
            // with 0b100000 or 0b10000.
            tmpChanged = changed or (if (tmpComposer.g(itemScope)) 0b100 else 0b10)
        } else {
            tmpChanged = changed
        }
        if ((changed and 0b110000) == 0) {
            tmpChanged = tmpChanged or (if (tmpComposer.e(index)) 0b100000 else 0b10000)
        }
        // Example: changed = 0b10000000 with g and e both false gives 0b10010010, so tmpChanged1
        // is false. Replacing 0b10 with 0b100, replacing 0b10000 with 0b100000, setting the low
        // bit or clearing 0b10000000 each make it true.
        val tmpChanged1: Boolean = ((tmpChanged and 0b10010011) != 0b10010010)
        val tmpChanged2: Int = tmpChanged and 0b1
        if (tmpComposer.K(tmpChanged2, tmpChanged1)) {
            // The cast throws if the element at index is not an AvailableFont, and the lookup
            // throws for an index outside items.
            val availableFont =
                (this.items[index] as ReaderSettingsState.Loaded.AvailableFont)
            tmpComposer.T(1264261)
            val isSelected = (index == this.selectedFontIndex)
            val modifier = d.i(65)
            val text = availableFont.name
            val color2: Long
            // A selected font takes accentColor and accentComplementaryColor from rememberColor
            // for displayMode; an unselected one uses buttonsBackgroundColor and foregroundColor.
            // Each branch opens its own T key and closes it with p(false), so both paths make the
            // same number of calls.
            if (isSelected) {
                tmpComposer.T(1480888)
                color2 = ReaderSettingsDialogKt.rememberColor(
                    this.displayMode,
                    DisplayMode.ColorType.accentColor,
                    tmpComposer,
                    48,
                )
                tmpComposer.p(false)
            } else {
                tmpComposer.T(1600734)
                tmpComposer.p(false)
                color2 = this.buttonsBackgroundColor
            }
            val color3: Long
            if (isSelected) {
                tmpComposer.T(1759051)
                color3 = ReaderSettingsDialogKt.rememberColor(
                    this.displayMode,
                    DisplayMode.ColorType.accentComplementaryColor,
                    tmpComposer,
                    48,
                )
                tmpComposer.p(false)
            } else {
                tmpComposer.T(1891173)
                tmpComposer.p(false)
                color3 = this.foregroundColor
            }
            val objectName = kv3.S(R.string.reader_font, tmpComposer)
            val strResId = R.string.change_font_to
            val formatArgs = arrayOf<Any>(availableFont.name)
            val resources = ju6.K(tmpComposer)
            // Formats change_font_to with the font name; Arrays.copyOf hands a copy of the
            // one-element argument array to the varargs of getString.
            val string = resources.getString(strResId, *Arrays.copyOf(formatArgs, formatArgs.size))
            val color4 = this.foregroundColor
            val fontClickChanged = tmpComposer.g(this.onFontClicked)
            // The action is rebuilt when the index bits read as changed or when onFontClicked
            // changed. Example: index bits 0b100000 equal 32 and force a rebuild. Bits 0b10000
            // give 16 xor 48 = 32, which is not above 32, so only fontClickChanged can force it.
            // e(index) is consulted only when the xor result exceeds 32.
            val changed3 =
                ((((tmpChanged and 0b1110000) xor 0b110000) > 32 && tmpComposer.e(index)) ||
                        (tmpChanged and 0b110000) == 32) or fontClickChanged
            var it = tmpComposer.H()
            // Otherwise the FontClickAction returned by H is reused; a result of nt0.a also causes
            // a new action to be stored through e0.
            if (changed3 || it === nt0.a) {
                it = FontClickAction(this.onFontClicked, index)
                tmpComposer.e0(it)
            }
            ReaderSettingsDialogKt.`_access$SettingsLabeledButton_0isRnP4`(
                text,
                modifier,
                color2,
                color3,
                color4,
                isSelected,
                objectName,
                string,
                it as bc2,
                qv3.j0(-1676970264, FontExampleContent(availableFont), tmpComposer),
                tmpComposer,
                805306416,
                0,
            )
            // Closes the T(1264261) opened before the color choice; the return skips the N call
            // below.
            tmpComposer.p(false)
            return
        }
        tmpComposer.N()
    }
}
