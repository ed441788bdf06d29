/*
 * An event object carrying the fragment whose slideshow should open.
 */
package se.synenia.media.reader.model.articlereader;

/** Asks the media container holding the fragment to open its slideshow. */
public class OpenSlideshowEvent {
    /**
     * Held by reference; the event neither copies nor inspects the fragment.
     */
    private final DocumentFragment documentFragment;

    public OpenSlideshowEvent(DocumentFragment documentFragment) {
        this.documentFragment = documentFragment;
    }

    public DocumentFragment getDocumentFragment() {
        return documentFragment;
    }
}
