/*
 * Zero-argument callback that passes an episode and an action sink to one of three screen handlers
 * chosen by kind. Kind 0 goes to the selection handler, 1 to the primary-action handler and any
 * other value to the secondary-action handler. invoke returns whatever the chosen handler returns.
 */
package unnamed;

import se.synenia.media.reader.screens.podcastdetails.PodcastEpisodeItem;
import se.synenia.media.reader.screens.podcastdetails.view.PodcastDetailsScreenKt;

public final class PodcastEpisodeCallback implements ZeroArgFunction {
    public final int kind;

    public final ArgAction onAction;
    public final PodcastEpisodeItem episode;

    /**
     * This constructor always sets kind 0, so invoke goes to the selection handler.
     */
    public PodcastEpisodeCallback(ArgAction onAction, PodcastEpisodeItem episode) {
        this.kind = 0;
        this.onAction = onAction;
        this.episode = episode;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PodcastDetailsScreenKt.onEpisodeSelected(onAction, episode);
            case 1:
                return PodcastDetailsScreenKt.onEpisodePrimaryAction(onAction, episode);
            default:
                return PodcastDetailsScreenKt.onEpisodeSecondaryAction(onAction, episode);
        }
    }

    /**
     * Here the caller picks the handler; any kind other than 0 or 1 falls to the secondary action.
     */
    public PodcastEpisodeCallback(PodcastEpisodeItem episode, ArgAction onAction, int kind) {
        this.kind = kind;
        this.episode = episode;
        this.onAction = onAction;
    }
}
