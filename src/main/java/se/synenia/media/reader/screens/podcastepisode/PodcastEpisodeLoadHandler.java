/*
 * Adapts three reducer calls that take only the intent context to the ArgAction interface. The
 * constructor's mode chooses which one invoke forwards to.
 */
package se.synenia.media.reader.screens.podcastepisode;

import org.orbitmvi.orbit.syntax.IntentContext;

import unnamed.ArgAction;

/** Dispatches to one of several state reducers, chosen by {@code mode}. */
public final class PodcastEpisodeLoadHandler implements ArgAction {
    public final int mode;

    public PodcastEpisodeLoadHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object o) {
        int mode = this.mode;
        IntentContext context = (IntentContext) o;
        switch (mode) {
            case 0:
                return PodcastEpisodeViewModel$loadPodcast$2$1.reduce(context);
            case 1:
                return PodcastEpisodeViewModel$loadPodcast$2$2.reduce(context);
            // Any mode besides 0 and 1 reaches this branch, not only 2.
            default:
                return PodcastEpisodeViewModel$pauseEpisode$1.reduce(context);
        }
    }
}
