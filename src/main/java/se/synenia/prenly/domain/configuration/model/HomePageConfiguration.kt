/*
 * Holds the home tab's state after a fetch, where success and failure share one type.
 */
package se.synenia.prenly.domain.configuration.model

import se.synenia.prenly.domain.model.StartPageData

/**
 * The home tab's start page and its checksum, or the error from the last fetch; wasForcedFetch
 * tells whether that fetch was asked for by the user.
 */
data class HomePageConfiguration(
    val startPage: StartPageData?,
    val homeTabChecksum: String?,
    val error: Throwable? = null,
    val wasForcedFetch: Boolean = false,
) {
    /**
     * Depends on error alone, so a value that carries both a start page and an error still counts
     * as an error.
     */
    val isError: Boolean
        get() = error != null
}
