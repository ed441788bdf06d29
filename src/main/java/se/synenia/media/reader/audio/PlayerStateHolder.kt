package se.synenia.media.reader.audio

import se.synenia.prenly.domain.model.Issue

/**
 * Gives an empty string when the article has no section, never null.
 */
fun Issue.firstSectionOrNull(articleId: Int) = getSectionsByArticleId(articleId)?.firstOrNull()?.name ?: ""
