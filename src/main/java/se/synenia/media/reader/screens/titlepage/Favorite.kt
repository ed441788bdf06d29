/*
 * Two-state value: either marked as a favorite or not.
 */
package se.synenia.media.reader.screens.titlepage

enum class Favorite {
    FAVORITE,
    NOT_FAVORITE
}
