/*
 * Connects a ComponentActivity to the activity-result flow for an article id. setActivityResult
 * runs on the side that returns an id, and readOnArticleIdResult runs on the side that started the
 * request; both use the request code and extra key from the companion. A lifecycle observer also
 * resets the downloaded-titles preference to -1 on every resume.
 */
package se.synenia.media.reader.activity

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent

import androidx.activity.ComponentActivity

import se.synenia.media.reader.utils.Preferences

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ReaderModeDelegate(private val activity: ComponentActivity) {

    companion object {
        const val REQUEST_ARTICLE_ID = 1

        const val RESULT_ARTICLE_ID = "articleId"
    }

    /**
     * The observer is added when the delegate is built and is never removed, so it follows the
     * activity's lifecycle from then on.
     */
    init {
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                clearDownloadedTitles()
            }
        })
    }

    fun setActivityResult(articleId: Int?) {
        // A null or negative id cancels: -3 gives RESULT_CANCELED, while 7 gives RESULT_OK with
        // articleId=7 in the extras.
        articleId?.takeIf { it >= 0 }
                .let { selectedArticleId ->
                    if (selectedArticleId == null) {
                        activity.setResult(RESULT_CANCELED)
                    } else {
                        activity.setResult(
                                RESULT_OK,
                                Intent().putExtra(RESULT_ARTICLE_ID, selectedArticleId)
                        )
                    }
                }
    }

    fun readOnArticleIdResult(requestCode: Int, resultCode: Int, data: Intent?): Int? =
            if (requestCode == REQUEST_ARTICLE_ID) {
                if (resultCode == RESULT_OK && data != null) {
                    // -1 is the default for a missing extra, so a stored id of -1 also comes back
                    // as null.
                    val articleId = data.getIntExtra(RESULT_ARTICLE_ID, -1)
                    if (articleId != -1) {
                        articleId
                    } else {
                        null
                    }
                } else {
                    null
                }
            } else {
                null
            }

    private fun clearDownloadedTitles() {
        Preferences.setDownloadedTitles(-1)
    }
}
