/*
 * Models what the title page screen shows: either loaded data (preview items, header text, busy
 * and finished flags, top bar colors) or an error carrying a no-internet cause and a text color.
 * Because the interface is sealed, a `when` over it can cover both cases with no else branch.
 */
package se.synenia.media.reader.screens.titlepage

import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem
import se.synenia.media.reader.ui.themeTopBarColorConfiguration
import se.synenia.media.reader.ui.topBarTextColorConfiguration

sealed interface TitlePageState {

    /**
     * Every field has a default, so TitlePageData() with no arguments is a valid empty state, and
     * copy() can change single fields.
     */
    data class TitlePageData(
        val items: List<PublicationPreviewAdapterItem> = listOf(),
        val topHeader: String = "",
        val showTopBarHeader: Boolean = false,
        val isFinished: Boolean = false,
        val isOccupied: Boolean = false,
        val topBarBackgroundColor: ColorConfiguration = "".themeTopBarColorConfiguration(),
        val topBarTextColor: ColorConfiguration = "".topBarTextColorConfiguration()
    ) : TitlePageState

    data class TitlePageError(
        val cause: NoInternetCause,
        val textColor: Int
    ) : TitlePageState
}
