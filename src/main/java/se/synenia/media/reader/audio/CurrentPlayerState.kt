/*
 * Helpers that answer whether an article is in a queue, or is the item now playing, by matching an
 * ArticleMediaRequest's issue id and article id.
 */
package se.synenia.media.reader.audio

import unnamed.ArticleMediaRequest
import unnamed.AudioServiceQueueItem
import unnamed.PlayerState
import unnamed.QueueState

fun List<AudioServiceQueueItem>.isArticleInTheQueue(
    issueId: String,
    articleId: Long,
): Boolean {
    // The loop below would return false anyway; an empty queue just skips it.
    if (this.isEmpty()) return false

    this.forEach {
        val mediaRequest = it.audioItem
        if (mediaRequest is ArticleMediaRequest && mediaRequest.articleId == articleId && mediaRequest.issueId == issueId) {
            return true
        }
    }

    return false
}

fun PlayerState.isPlayingSame(
    issueId: String? = null,
    articleId: Long? = null,
): Boolean {
    // Non-article items, and any state other than Playing, give false.
    return (currentItem as? ArticleMediaRequest)?.let {
        status.state == QueueState.Playing && it.isSameArticle(issueId, articleId)
    } ?: false
}

/**
 * If articleId is null the result is always false, whatever the issue id is.
 */
fun ArticleMediaRequest.isSameArticle(
    issueId: String? = null,
    articleId: Long? = null,
): Boolean = this.issueId == issueId && (articleId?.let { aId -> this.articleId == aId } == true)
