/*
 * Immutable state for the titles overview: the title list, an optional no-internet cause, and the
 * top-bar background and text colours.
 */
package se.synenia.media.reader.screens.titlesoverview

import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.ui.themeTopBarColorConfiguration
import se.synenia.media.reader.ui.topBarTextColorConfiguration

data class TitleOverviewState(
    val titles: List<OverviewTitle>,
    val error: NoInternetCause? = null,
    val topBarBackgroundColor: ColorConfiguration = "".themeTopBarColorConfiguration(),
    val topBarTextColor: ColorConfiguration = "".topBarTextColorConfiguration(),
)
