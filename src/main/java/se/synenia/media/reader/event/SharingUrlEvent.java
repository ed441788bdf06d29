/*
 * Carries one link string from its producer to whoever shares it.
 */
package se.synenia.media.reader.event;

/**
 * A link is ready to be shared.
 */
public class SharingUrlEvent {
    public final String url;

    public SharingUrlEvent(String url) {
        this.url = url;
    }
}
