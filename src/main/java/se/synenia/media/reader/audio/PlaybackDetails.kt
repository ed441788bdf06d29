/*
 * Snapshot of the playback state for one media id, with checks for whether the current item
 * matches a given article while it is playing or paused.
 */
package se.synenia.media.reader.audio

import unnamed.eq
import unnamed.nc4
import unnamed.rp

data class PlaybackDetails(val state: eq,
                           val duration: Long = 0,
                           val audioItem: rp?,
                           val mediaId: String,
                           ){
    fun isPlaying (): Boolean = state == eq.Playing

    // h() is the issue id and f() the article id of the audio item
    private fun nc4.isSameArticle(issueId: String? = null, articleId: Long? = null): Boolean =
        h() == issueId && articleId != null && f() == articleId


    /**
     * Returns false when audioItem is null or not an nc4, when the state is not paused, or when
     * articleId is null, so with both ids omitted the result is always false.
     */
    fun isPausedSame (issueId: String? = null, articleId: Long? = null) =
        (audioItem as? nc4)?.let { item ->
            state == eq.Paused && item.isSameArticle(issueId, articleId)
        } ?: false

    fun isPlayingSame (issueId: String? = null, articleId: Long? = null) =
        (audioItem as? nc4)?.let { item ->
            state == eq.Playing && item.isSameArticle(issueId, articleId)
        } ?: false

}
