/*
 * Callback base that makes both spread hooks no-ops, so subclasses implement only onMedia.
 */
package se.synenia.media.reader.replica;

/** A {@link ReplicaPageCallback} interested only in the page images. */
public abstract class ReplicaPageMediaCallback implements ReplicaPageCallback {
    @Override
    public void onNewSpread() {
    }

    @Override
    public void onEndSpread() {
    }
}
