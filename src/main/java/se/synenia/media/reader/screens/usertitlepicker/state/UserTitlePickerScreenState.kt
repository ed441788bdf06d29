/*
 * Screen state is either Loading or Loaded with the preferred-title mode, the display rows and a
 * flag, false by default, that marks a selection in progress.
 */
package se.synenia.media.reader.screens.usertitlepicker.state

import se.synenia.media.reader.screens.usertitlepicker.state.entity.DisplayTitle
import se.synenia.prenly.domain.model.UserPreferredTitle

sealed interface UserTitlePickerScreenState {
    data object Loading : UserTitlePickerScreenState
    data class Loaded(
        val mode: UserPreferredTitle,
        val titles: List<DisplayTitle>,
        val selectInProgress: Boolean = false,
    ) : UserTitlePickerScreenState
}
