/*
 * Builds a start-page checksum string by adding the hash codes of the cached title ids, the app
 * config checksum and the favorite ids.
 */
package se.synenia.media.reader.activity

import se.synenia.media.reader.database.TitleCache

private fun calculateStartPageCombinedChecksum(
    titles: List<Int>,
    appConfigChecksum: String?,
    favorites: List<Int>
): String =
    (titles.hashCode() + (appConfigChecksum ?: "").hashCode() + favorites.hashCode()).toString()

fun calculateStartPageWithTitlesChecksum(appConfigChecksum: String?, favorites: List<Int>): String =
    TitleCache.getTitleIds()
        .let { titles -> calculateStartPageCombinedChecksum(titles, appConfigChecksum, favorites) }
