/*
 * Pairs a captured value with one of two reducers as an ArgAction. invoke casts that value and its
 * argument to what the chosen reducer takes and returns the reducer's result.
 */
package se.synenia.media.reader.screens.podcastepisode;

import org.orbitmvi.orbit.syntax.IntentContext;

import unnamed.ArgAction;

/** Dispatches to one of several state reducers, chosen by {@code mode}, passing the captured value. */
public final class PodcastEpisodeScrollHandler implements ArgAction {
    public final int mode;
    /**
     * Must be a PodcastEpisodeItem when mode is 0 and a ScreenScrolled action otherwise, since the
     * cast follows mode.
     */
    public final Object captured;

    public PodcastEpisodeScrollHandler(Object captured, int mode) {
        this.mode = mode;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object context) {
        switch (mode) {
            case 0:
                return PodcastEpisodeViewModel$loadPodcast$2$3.reduce((PodcastEpisodeItem) captured,
                        (IntentContext) context);
            default:
                return PodcastEpisodeViewModel$updateScrollState$1.reduce(
                        (PodcastEpisodeAction.ScreenScrolled) captured, (IntentContext) context);
        }
    }
}
