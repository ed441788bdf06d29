/*
 * Holds signed-in state, the user, favorites and global event key-value pairs.
 */
package se.synenia.prenly.domain.model

data class Me(
    val isLoggedIn: Boolean,
    val user: User,
    val globalEventData: Map<String, String>,
    val favorites: Favorites
)
