/*
 * Callback for a walk over an issue's spreads. The walker calls onNewSpread, then onMedia once per
 * page image of that spread, then onEndSpread.
 */
package se.synenia.media.reader.replica;

import se.synenia.prenly.domain.model.Media;
import se.synenia.prenly.domain.model.ReplicaPage;
import se.synenia.prenly.domain.model.ReplicaSpread;

/** Walks the spreads of an issue: each spread opens, hands over the image of each page and ends. */
public interface ReplicaPageCallback {
    void onNewSpread();

    void onEndSpread();

    /**
     * Gets the spread and page the image belongs to, along with the image media.
     */
    void onMedia(ReplicaSpread spread, ReplicaPage page, Media media);
}
