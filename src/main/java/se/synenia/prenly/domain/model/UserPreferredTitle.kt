/*
 * List has no options; only Grid carries whether title names show.
 */
package se.synenia.prenly.domain.model

/**
 * How the user-preferred title picker lists the titles.
 */
sealed interface UserPreferredTitle {
    data object List : UserPreferredTitle

    data class Grid(val showTitleName: Boolean) : UserPreferredTitle
}
