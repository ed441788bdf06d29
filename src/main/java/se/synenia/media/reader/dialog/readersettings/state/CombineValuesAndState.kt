/*
 * Pairs the settings values with the font selection so that both can be passed on as one value.
 */
package se.synenia.media.reader.dialog.readersettings.state

import se.synenia.media.reader.model.ReaderSettingsValues
import unnamed.FontSelection

internal fun combineValuesAndState(
    values: ReaderSettingsValues,
    fontSelection: FontSelection,
): Pair<ReaderSettingsValues, FontSelection> = values to fontSelection
