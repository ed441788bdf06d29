/*
 * Wraps one fetched media item, read through getMedia. Senders normally use the static post, which
 * builds the event and chooses between a sticky and a plain post on the default bus according to
 * its flag.
 */
package se.synenia.media.reader.event;

import se.synenia.media.reader.thread.EventBus;
import se.synenia.prenly.domain.model.Media;

/**
 * A media file of an issue is on disk.
 */
public class MediaFetchedEvent {
    private final Media mMedia;

    public MediaFetchedEvent(Media media) {
        mMedia = media;
    }

    public Media getMedia() {
        return mMedia;
    }

    /** Posts the event on the default bus, sticky when asked. */
    public static void post(Media media, boolean sticky) {
        MediaFetchedEvent event = new MediaFetchedEvent(media);
        if (sticky) {
            EventBus.getDefault().postSticky(event);
        } else {
            EventBus.getDefault().post(event);
        }
    }
}
