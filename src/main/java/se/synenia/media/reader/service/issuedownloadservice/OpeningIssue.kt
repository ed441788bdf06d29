/*
 * Describes which issue to open and, optionally, an article or page within it, with -1 standing
 * for none; the factories set at most one target, and equality and hashing compare all three
 * values.
 */
package se.synenia.media.reader.service.issuedownloadservice

import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * The constructor itself does not stop both articleId and pageNr from being set together.
 */
class OpeningIssue(val issueIdentifier: IssueIdentifier, val articleId: Int = -1, val pageNr: Int = -1) {
    companion object {
        fun article(issueIdentifier: IssueIdentifier, articleId: Int) = OpeningIssue(issueIdentifier, articleId)
        fun page(issueIdentifier: IssueIdentifier, pageNr: Int) = OpeningIssue(issueIdentifier, pageNr = pageNr)
        fun issue(issueIdentifier: IssueIdentifier) = OpeningIssue(issueIdentifier)
    }

    fun hasArticle(): Boolean {
        // Zero counts as an article; only negative ids, such as the -1 default, mean none.
        return articleId >= 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OpeningIssue

        if (issueIdentifier != other.issueIdentifier) return false
        if (articleId != other.articleId) return false
        return pageNr == other.pageNr
    }

    override fun hashCode(): Int {
        var result = issueIdentifier.hashCode()
        result = 31 * result + articleId
        result = 31 * result + pageNr
        return result
    }
}
