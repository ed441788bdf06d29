/*
 * As an operator, a processor is called like a function: processor(action).
 */
package se.synenia.media.reader.widget.startpage.podcast.state

/**
 * Runs one podcast component action against the presenter's container.
 */
internal interface PodcastComponentActionProcessor {
    operator fun invoke(action: PodcastComponentAction)
}
