/*
 * Binds a view model to one of two reducers as an ArgAction, and invoke passes the stored view
 * model together with its argument.
 */
package se.synenia.media.reader.screens.podcastepisode;

import org.orbitmvi.orbit.syntax.IntentContext;

import unnamed.ArgAction;

/** Dispatches to one of the view model's callbacks, chosen by {@code mode}. */
public final class PodcastEpisodeQueueHandler implements ArgAction {
    public final int mode;
    public final PodcastEpisodeViewModel viewModel;

    public PodcastEpisodeQueueHandler(PodcastEpisodeViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object context) {
        // The argument's expected type depends on mode: a String for 0 and an IntentContext for
        // every other value, so a mismatched caller gets a ClassCastException.
        switch (mode) {
            case 0:
                return PodcastEpisodeViewModel$queueEpisode$1.reduce(viewModel, (String) context);
            default:
                return PodcastEpisodeViewModel$startObservingAudioState$1$3.reduce(viewModel, (IntentContext) context);
        }
    }
}
