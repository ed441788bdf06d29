/*
 * Models the screen as either Loading or Loaded, with Loaded carrying the mobile data flag, the
 * title list and a map of subscription flags keyed by integer.
 */
package se.synenia.media.reader.screens.settings.automaticdownload.state

import se.synenia.media.reader.screens.settings.automaticdownload.entity.AutomaticDownloadTitle

sealed interface AutomaticDownloadsState {
    data object Loading : AutomaticDownloadsState

    /**
     * subscriptionsCount counts only the titles' own subscribed flags and ignores
     * userTitlesSubscriptions, so titles flagged true, false, true give 2 whatever the map holds.
     */
    data class Loaded(
        val mobileDataAllowed: Boolean,
        val titles: List<AutomaticDownloadTitle>,
        val userTitlesSubscriptions: Map<Int, Boolean> = mapOf(),
    ) : AutomaticDownloadsState {
        // Counted once when the state is created
        val subscriptionsCount: Int = titles.count { it.subscribed }
    }
}
