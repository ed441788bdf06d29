/*
 * Forwards each downloaded media item from the issue download service to one of two binding
 * callbacks for a replica spread view, chosen by the mode fixed at construction.
 */
package se.synenia.media.reader.replica.screens;

import se.synenia.media.reader.databinding.FragmentReplicaSpreadBinding;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.prenly.domain.model.Media;

public final class SpreadMediaDownloadListener implements IssueDownloadService.MediaDownloadedListener {

    // Selects which fragment callback receives the downloaded media
    public final int mode;

    public final FragmentReplicaSpreadBinding binding;

    public SpreadMediaDownloadListener(FragmentReplicaSpreadBinding binding, int mode) {
        this.mode = mode;
        this.binding = binding;
    }

    @Override
    public final void onMediaDownloaded(Media media) {
        // Only mode 0 goes to the first callback; every other value, such as 1 or -1, falls
        // through to the second.
        switch (this.mode) {
            case 0:
                ReplicaSpreadFragment$onViewCreated$2.bindFetchedMediaFirst(this.binding, media);
                return;
            default:
                ReplicaSpreadFragment$onViewCreated$2.bindFetchedMediaSecond(this.binding, media);
                return;
        }
    }
}
