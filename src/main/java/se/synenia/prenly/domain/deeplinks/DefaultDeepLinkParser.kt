/*
 * Turns an Android deep-link Uri into a Destination for navigation and delivers it as an RxJava
 * Single. parse tries a fixed list of path patterns in order through uriMatcher. uriMatcher splits
 * each pattern on "/" and compares it segment by segment with the Uri's path, capturing "{name}"
 * segments into a Matcher map. Each pattern's lambda reads typed values from that map through the
 * get helpers and builds a Destination, or yields null when a value is missing or does not parse.
 * Matching runs on the io scheduler, any error becomes Unknown, and the result is observed on the
 * Android main thread.
 */
package se.synenia.prenly.domain.deeplinks

import android.net.Uri
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Objects
import org.koin.core.annotation.Singleton
import se.synenia.prenly.domain.model.Destination
import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * Koin registers one shared instance; the class holds no mutable state, and each parse call builds
 * its own parameter map.
 */
@Singleton
class DefaultDeepLinkParser : DeepLinkParser {

    /**
     * Each key must equal the text inside braces in parse's patterns, because uriMatcher stores
     * captures under that exact name. title_slug, issue_slug, section_slug and article_slug are
     * captured, but no helper reads them.
     */
    companion object {
        private const val ARTICLE_ID = "article_id"
        private const val CHANNEL_SLUG = "channel_slug"
        private const val EPISODE_SLUG = "episode_slug"
        private const val ISSUE_UID = "issue_uid"
        private const val PAGE_NUMBERS = "page_numbers"
        private const val SECTION_ID = "section_id"
        private const val SPREAD_NUMBER = "spread_number"
        private const val TITLE_ID = "title_id"

        /**
         * The pattern is anchored at the start and allows one leading minus, so it takes the first
         * run of digits: "12-13" gives "12", and "-4x" gives "-4".
         */
        private val PAGE_NUMBERS_REGEX = "^-?\\d+".toRegex()
    }

    /**
     * Wraps the captured name-to-segment map so each pattern lambda receives one typed argument;
     * the map is empty for patterns without "{name}" segments.
     */
    @JvmInline
    value class Matcher(val parameters: Map<String, String> = emptyMap())

    override fun parse(uri: Uri): Single<Destination> {
        /**
         * map runs per subscription, so the matching below happens on the io thread chosen by
         * subscribeOn.
         */
        val mapped = Single.just(uri)
            .map { deepLinkUri ->
                if (deepLinkUri.pathSegments.isEmpty()) {
                    // A Uri with no path segments opens Home.
                    Destination.Home
                } else {
                    // The chain ends at the first pattern whose segment count and literals fit,
                    // because uriMatcher then returns the lambda's value or Unknown, never null. A
                    // fitting pattern with a bad value does not fall through: "title/news/abc"
                    // fits the title pattern, "abc" fails toIntOrNull, and the result is Unknown.
                    // Only paths that fit no pattern reach the final Unknown.
                    uriMatcher("settings", deepLinkUri) { Destination.Settings }
                        ?: uriMatcher("search", deepLinkUri) { Destination.Search }
                        ?: uriMatcher("user/my-content", deepLinkUri) { Destination.MyContent }
                        ?: uriMatcher("titles", deepLinkUri) { Destination.Titles }
                        ?: uriMatcher("titles/preferred/choose", deepLinkUri) { Destination.ChooseTitle }
                        ?: uriMatcher("title/{title_slug}/{title_id}", deepLinkUri) { matcher ->
                            getTitleId(matcher.parameters)?.let { Destination.Title(it) }
                        }
                        ?: uriMatcher("podcasts", deepLinkUri) { Destination.Podcast }
                        ?: uriMatcher("podcasts/{channel_slug}/episodes", deepLinkUri) { matcher ->
                            getChannelSlug(matcher.parameters)?.let { Destination.PodcastChannel(it) }
                        }
                        ?: uriMatcher(
                            "podcasts/{channel_slug}/episodes/{episode_slug}",
                            deepLinkUri
                        ) { matcher ->
                            val channelSlug = getChannelSlug(matcher.parameters)
                            // Both slugs are always captured when this pattern fits, so these
                            // lookups return the trimmed segments.
                            val episodeSlug = getEpisodeSlug(matcher.parameters)
                            channelSlug?.let { slug ->
                                episodeSlug?.let {
                                    Destination.PodcastChannelEpisode(
                                        channelSlug = slug,
                                        episodeSlug = episodeSlug
                                    )
                                }
                            }
                        }
                        ?: uriMatcher("p/{title_slug}/latest/{title_id}", deepLinkUri) { matcher ->
                            getTitleId(matcher.parameters)?.let { Destination.LatestPublication(it) }
                        }
                        ?: uriMatcher(
                            "p/{title_slug}/{issue_slug}/p/{title_id}/{issue_uid}",
                            deepLinkUri
                        ) { matcher ->
                            getIssueIdentifier(matcher.parameters)?.let { Destination.Publication(it) }
                        }
                        ?: uriMatcher(
                            "p/{title_slug}/{issue_slug}/a/{article_slug}/{title_id}/{issue_uid}/{article_id}",
                            deepLinkUri
                        ) { matcher ->
                            val issueIdentifier = getIssueIdentifier(matcher.parameters)
                            // The article opens only when title_id and issue_uid form an
                            // IssueIdentifier and article_id parses as an Int; otherwise the
                            // lambda yields null and uriMatcher turns that into Unknown.
                            val articleId = getArticleId(matcher.parameters)
                            issueIdentifier?.let {
                                articleId?.let {
                                    Destination.Article(
                                        issueIdentifier = issueIdentifier,
                                        articleId = articleId
                                    )
                                }
                            }
                        }
                        ?: uriMatcher(
                            "p/{title_slug}/{issue_slug}/s/{section_slug}/{title_id}/{issue_uid}/{section_id}",
                            deepLinkUri
                        ) { matcher ->
                            val issueIdentifier = getIssueIdentifier(matcher.parameters)
                            // Same rule as the article link, with section_id as the required
                            // number.
                            val sectionId = getSectionId(matcher.parameters)
                            issueIdentifier?.let {
                                sectionId?.let {
                                    Destination.SectionPage(
                                        issueIdentifier = issueIdentifier,
                                        sectionId = sectionId
                                    )
                                }
                            }
                        }
                        ?: uriMatcher(
                            "p/{title_slug}/{issue_slug}/r/{spread_number}/{page_numbers}/{title_id}/{issue_uid}",
                            deepLinkUri
                        ) { matcher ->
                            val issueIdentifier = getIssueIdentifier(matcher.parameters)
                            // All three values must parse. page_numbers may hold a range, so
                            // "r/3/4-5/..." gives spreadNumber 3 and pageNumbers 4.
                            val spreadNumber = getSpreadNumber(matcher.parameters)
                            val pageNumbers = getPageNumbers(matcher.parameters)
                            issueIdentifier?.let {
                                spreadNumber?.let {
                                    pageNumbers?.let {
                                        Destination.ReplicaSpread(
                                            issueIdentifier = issueIdentifier,
                                            spreadNumber = spreadNumber,
                                            pageNumbers = pageNumbers
                                        )
                                    }
                                }
                            }
                        }
                        ?: uriMatcher(
                            "p/{title_slug}/{issue_slug}/o/{title_id}/{issue_uid}",
                            deepLinkUri
                        ) { matcher ->
                            getIssueIdentifier(matcher.parameters)?.let { Destination.ReplicaOverview(it) }
                        }
                        ?: uriMatcher(
                            "p/{title_slug}/{issue_slug}/c/{title_id}/{issue_uid}",
                            deepLinkUri
                        ) { matcher ->
                            getIssueIdentifier(matcher.parameters)?.let { Destination.CollectiveWork(it) }
                        }
                        ?: Destination.Unknown
                }
            }
        /**
         * Any exception thrown inside map is replaced by this value, so subscribers of parse
         * receive Unknown instead of onError.
         */
        val unknown = Destination.Unknown
        Objects.requireNonNull(unknown, "item is null")
        // Falls back to Unknown, runs on the background scheduler and delivers on the observe scheduler
        val scheduled = mapped.onErrorReturnItem(unknown)
            .subscribeOn(Schedulers.io())
        return scheduled.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns null when the segment is not a decimal Int or overflows Int, for example "12a" or
     * "9999999999".
     */
    private fun getArticleId(parameters: Map<String, String>): Int? {
        return parameters[ARTICLE_ID]?.toIntOrNull()
    }

    private fun getChannelSlug(parameters: Map<String, String>): String? {
        return parameters[CHANNEL_SLUG]
    }

    private fun getEpisodeSlug(parameters: Map<String, String>): String? {
        return parameters[EPISODE_SLUG]
    }

    /**
     * The issue uid stays a String. A blank value counts as missing: a segment of spaces, which
     * uriMatcher has already trimmed to "", gives null.
     */
    private fun getIssueId(parameters: Map<String, String>): String? {
        return parameters[ISSUE_UID]?.ifBlank { null }
    }

    /**
     * Both parts are required; if either is null, the caller's lambda yields null, which
     * uriMatcher reports as Unknown.
     */
    private fun getIssueIdentifier(parameters: Map<String, String>): IssueIdentifier? {
        val titleId = getTitleId(parameters)
        val issueId = getIssueId(parameters)
        return if (titleId == null || issueId == null) {
            null
        } else {
            IssueIdentifier(
                titleId,
                issueId
            )
        }
    }

    /**
     * Reads only the leading number of the segment: "4-5" gives 4 and "7" gives 7. "x4" gives null
     * because the regex must match at the start.
     */
    private fun getPageNumbers(parameters: Map<String, String>): Int? {
        return parameters[PAGE_NUMBERS]?.let { pageNumbers ->
            PAGE_NUMBERS_REGEX.find(pageNumbers)?.value?.toIntOrNull()
        }
    }

    private fun getSectionId(parameters: Map<String, String>): Int? {
        return parameters[SECTION_ID]?.toIntOrNull()
    }

    private fun getSpreadNumber(parameters: Map<String, String>): Int? {
        return parameters[SPREAD_NUMBER]?.toIntOrNull()
    }

    /**
     * The title, latest-publication and issue links all read this value, the last through
     * getIssueIdentifier.
     */
    private fun getTitleId(parameters: Map<String, String>): Int? {
        return parameters[TITLE_ID]?.toIntOrNull()
    }

    // Matches the path against a "/"-separated pattern: "{name}" captures the segment, "*" matches any segment.
    // Returns null when the path does not match, otherwise the block's result or Unknown.
    private fun uriMatcher(
        pattern: String,
        uri: Uri,
        block: (Matcher) -> Destination? = { null }
    ): Destination? {
        val split = pattern.split("/")
        val pathSegments = uri.pathSegments
        // The counts must match first; this also keeps pathSegments[index] below in range, and
        // patterns of different lengths can never both match one path.
        if (pathSegments.size != split.size) return null

        val parameters = mutableMapOf<String, String>()
        split.forEachIndexed { index, s ->
            val pathValue = pathSegments[index].trim()
            if (s.startsWith("{") && s.endsWith("}")) {
                // The braces are stripped to form the key; if a name repeated in a pattern, the
                // last segment would win.
                parameters[s.substring(1, s.length - 1)] = pathValue
            } else if (s != "*" && s != pathValue) {
                // A literal mismatch aborts the whole match with null, so parse goes on to its
                // next pattern.
                return null
            }
        }
        val matcher = Matcher(parameters)
        // A null from block becomes Unknown here, and that non-null value stops the elvis chain in
        // parse.
        return block(matcher) ?: Destination.Unknown
    }

}
