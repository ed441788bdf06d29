/*
 * Wraps one of four state-reducer calls as an ArgAction: invoke casts the stored value and its
 * argument to the types that reducer takes and returns its result. The same class serves every
 * reducer, so mode and captured must be set together at construction as a matching pair.
 */
package se.synenia.media.reader.screens.podcastdetails;

import org.orbitmvi.orbit.syntax.IntentContext;

import se.synenia.prenly.domain.model.net.DataResult;

import unnamed.ArgAction;

/** Dispatches to one of several state reducers, chosen by {@code mode}, passing the captured value. */
public final class PodcastDetailsActionHandler implements ArgAction {
    public final int mode;
    /**
     * Its runtime type must match mode: a DataResult for 0, a PauseEpisode for 1, the view model
     * for 2 and a ScreenScrolled otherwise, or the cast fails.
     */
    public final Object captured;

    public PodcastDetailsActionHandler(Object captured, int mode) {
        this.mode = mode;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object context) {
        switch (mode) {
            case 0:
                return PodcastDetailsViewModel$loadPodcastDetails$1$1.applyPodcastDetails((DataResult) captured,
                        (IntentContext) context);
            case 1:
                return PodcastDetailsViewModel$pauseEpisode$1.markEpisodePaused(
                        (PodcastDetailsAction.PauseEpisode) captured, (IntentContext) context);
            case 2:
                return PodcastDetailsViewModel$startObservingAudioState$1$3.applyPlayState(
                        (PodcastDetailsViewModel) captured, (IntentContext) context);
            default:
                return PodcastDetailsViewModel$updateScrollState$1.applyScrollState(
                        (PodcastDetailsAction.ScreenScrolled) captured, (IntentContext) context);
        }
    }
}
