package se.synenia.media.reader.utils

import se.synenia.media.reader.database.TitleCache
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.Title

/**
 * Looks up titles in TitleCache by id. getAndSaveTitleForIssue also sets the result, which may be
 * null, on the issue.
 */
object IssueTitleFinder {

    fun getAndSaveTitleForIssue(issue: Issue) = getTitleById(issue.titleId).also {
        issue.setTitle(it)
    }

    fun getTitleById(titleId: Int): Title? = TitleCache.getTitles()[titleId]

}
