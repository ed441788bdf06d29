/*
 * Wraps a list of title ids as a single favorites value object.
 */
package se.synenia.prenly.domain.model

data class Favorites(val titleIds: List<Int>)
