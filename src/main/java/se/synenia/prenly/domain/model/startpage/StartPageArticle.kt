/*
 * Holds one start-page article, with optional page number, section, thumbnail and audio.
 */
package se.synenia.prenly.domain.model.startpage

import se.synenia.prenly.domain.model.ArticleAudioInfo
import se.synenia.prenly.domain.model.Media

data class StartPageArticle(
	val id: Long,
	val titleId: Int,
	val issueId: String,
	val headline: String,
	val excerpt: String,
	val pageNumber: Int?,
	val sectionName: String?,
	val thumbnail: Media?,
	val audio: ArticleAudioInfo?
) {
	/**
	 * Set once at construction; because audio is a val, it always matches audio.
	 */
	val hasAudio = audio != null
}
