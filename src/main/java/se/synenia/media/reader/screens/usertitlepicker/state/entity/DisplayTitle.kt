/*
 * A picker row: id, optional name and logo, and a selection flag defaulting to false.
 */
package se.synenia.media.reader.screens.usertitlepicker.state.entity

import se.synenia.prenly.domain.model.Media

 data class DisplayTitle(
    val id: Int,
    val name: String?,
    val logo: Media?,
    val isSelected : Boolean = false
)
