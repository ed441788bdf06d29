/*
 * Wraps one of three reducer calls, each taking only the intent context, as an ArgAction. The mode
 * fixed at construction decides which one runs when invoke is called.
 */
package se.synenia.media.reader.screens.podcastdetails;

import org.orbitmvi.orbit.syntax.IntentContext;

import unnamed.ArgAction;

/** Dispatches to one of several state reducers, chosen by {@code mode}. */
public final class PodcastDetailsMoreEpisodesHandler implements ArgAction {
    public final int mode;

    public PodcastDetailsMoreEpisodesHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object o) {
        int mode = this.mode;
        IntentContext context = (IntentContext) o;
        switch (mode) {
            case 0:
                return PodcastDetailsViewModel$loadMoreEpisodes$1$1.showLoadingMore(context);
            case 1:
                return PodcastDetailsViewModel$loadMoreEpisodes$1$2.hideLoadingMore(context);
            // Every mode other than 0 and 1 lands here, so an out-of-range value marks the latest
            // episode paused rather than failing.
            default:
                return PodcastDetailsViewModel$pauseLatestEpisode$1.markLatestEpisodePaused(context);
        }
    }
}
