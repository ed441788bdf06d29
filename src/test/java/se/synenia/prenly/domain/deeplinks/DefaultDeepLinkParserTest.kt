/*
 * Builds a Koin application from the domain module alone, takes its DeepLinkParser, and checks
 * which Destination each path maps to, that malformed paths give Unknown, and that links built by
 * DeepLinkBuilder parse back to their destination.
 */
package se.synenia.prenly.domain.deeplinks

import android.net.Uri
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.ksp.generated.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.synenia.prenly.domain.di.module.DomainKoinModule
import se.synenia.prenly.domain.model.Destination
import se.synenia.prenly.domain.model.IssueIdentifier

@RunWith(RobolectricTestRunner::class)
class DefaultDeepLinkParserTest {
    /**
     * A standalone koinApplication that is not started globally, so the tests need no stopKoin.
     */
    private val koin = koinApplication { modules(DomainKoinModule().module) }.koin
    private val parser: DeepLinkParser = koin.get()
    private val issue = IssueIdentifier(1, "1001")

    /** Parses on the io scheduler and waits for the result posted to the main looper. */
    private fun parse(uri: Uri): Destination {
        // Subscribes a test observer, then alternately runs the main looper's tasks and sleeps 2
        // ms to give the io thread time, until a value arrives; single requires exactly one.
        val observer = parser.parse(uri).test()
        while (observer.values().isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        return observer.values().single()
    }

    /**
     * Puts the path under a fixed host; an empty path leaves only the root.
     */
    private fun parse(path: String) = parse(Uri.parse("https://reader.example/$path"))

    @Test
    fun tabAndScreenLinks() {
        assertEquals(Destination.Home, parse(""))
        assertEquals(Destination.Settings, parse("settings"))
        assertEquals(Destination.Search, parse("search"))
        assertEquals(Destination.MyContent, parse("user/my-content"))
        assertEquals(Destination.Titles, parse("titles"))
        assertEquals(Destination.ChooseTitle, parse("titles/preferred/choose"))
        // Only the numeric last segment becomes the title id; the slug before it does not appear
        // in the result.
        assertEquals(Destination.Title(5), parse("title/morning-post/5"))
        assertEquals(Destination.Podcast, parse("podcasts"))
        assertEquals(Destination.PodcastChannel("morning"), parse("podcasts/morning/episodes"))
        assertEquals(Destination.PodcastChannelEpisode("morning", "ep-1"), parse("podcasts/morning/episodes/ep-1"))
    }

    @Test
    fun publicationLinks() {
        assertEquals(Destination.LatestPublication(1), parse("p/morning-post/latest/1"))
        // The last two segments become the issue identifier: title 1 and issue 1001.
        assertEquals(Destination.Publication(issue), parse("p/morning-post/today/p/1/1001"))
        assertEquals(Destination.Article(issue, 10011), parse("p/morning-post/today/a/headline/1/1001/10011"))
        assertEquals(Destination.SectionPage(issue, 7), parse("p/morning-post/today/s/news/1/1001/7"))
        // In 4-5 only the first number is kept, which gives ReplicaSpread(issue, 3, 4).
        assertEquals(Destination.ReplicaSpread(issue, 3, 4), parse("p/morning-post/today/r/3/4-5/1/1001"))
        assertEquals(Destination.ReplicaOverview(issue), parse("p/morning-post/today/o/1/1001"))
        assertEquals(Destination.CollectiveWork(issue), parse("p/morning-post/today/c/1/1001"))
    }

    @Test
    fun malformedLinksGiveUnknown() {
        // A non-numeric id, a blank issue (%20 decodes to a space) and a non-numeric page part
        // each give Unknown instead of an error.
        assertEquals(Destination.Unknown, parse("title/morning-post/five"))
        assertEquals(Destination.Unknown, parse("p/morning-post/today/p/1/%20"))
        assertEquals(Destination.Unknown, parse("p/morning-post/today/r/3/x/1/1001"))
        assertEquals(Destination.Unknown, parse("no/such/page"))
    }

    @Test
    fun builtLinksParseBack() {
        val builder: DeepLinkBuilder = koin.get()
        val spread = Destination.ReplicaSpread(issue, 2, 3)
        val article = Destination.Article(issue, 10012)
        // Round trip: each built link parses back to a destination equal to the one it was built
        // from.
        assertEquals(spread, parse(builder.build(spread)))
        assertEquals(article, parse(builder.build(article)))
    }
}
