/*
 * Helpers for opening an article as a reader does. idle runs the main looper without moving its
 * clock, nextStarted polls for a given activity start while the issue downloads in real time, and
 * openFreeArticle chains launch, a download service open of issue 2003, the replica and the
 * article reader.
 */
package se.synenia.media.reader.testapp

import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.replica.screens.ReplicaActivity
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.prenly.domain.model.IssueIdentifier

/** Runs the main looper [rounds] times, 20 ms of real time apart (the clock stays Robolectric's). */
fun AppUnderTest.idle(rounds: Int = 1) = repeat(rounds) {
    shadowOf(Looper.getMainLooper()).idle()
    Thread.sleep(20)
}

/** The next started activity of [className]; the issue is fetched on background threads in real time. */
fun AppUnderTest.nextStarted(className: String): Intent {
    // At most 3000 rounds of at least 20 ms real time each, so at least a minute before giving up;
    // starts of other activities are taken off the queue and skipped.
    repeat(3000) {
        idle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        if (next?.component?.className == className) return next
    }
    throw AssertionError("$className not started")
}

/** Starts the app and opens article [articleId] of the free issue 2003, through the replica as the app does. */
fun AppUnderTest.openFreeArticle(articleId: Int): ArticleReaderActivity {
    launch()
    setOnline()
    IssueDownloadService.forIssue(IssueIdentifier(2, "2003")).setArticleId(articleId).open()
    // The replica is set up first, as the app opens the article through it; the article reader's
    // start is awaited next.
    Robolectric.buildActivity(ReplicaActivity::class.java, nextStarted(ReplicaActivity::class.java.name)).setup()
    return Robolectric.buildActivity(ArticleReaderActivity::class.java, nextStarted(ArticleReaderActivity::class.java.name)).setup().get()
}
