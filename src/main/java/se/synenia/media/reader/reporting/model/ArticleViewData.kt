/*
 * Identifies one article viewed within an issue and records when this object was created.
 */
package se.synenia.media.reader.reporting.model

import android.os.SystemClock

import se.synenia.prenly.domain.model.Article
import se.synenia.prenly.domain.model.Issue

data class ArticleViewData(val publication: Issue, val article: Article) : TimeTrackingData {

    override val key: String = listOf(publication.titleId, publication.id, article.id)
            .joinToString("-", prefix = "article-view-")

    /**
     * Taken once at construction from the monotonic since-boot clock, not wall-clock time.
     */
    override val timestampMillis: Long = SystemClock.elapsedRealtime()
}
