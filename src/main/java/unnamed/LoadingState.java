/*
 * Playback state for the queue item that is about to play. Two states are equal when their items
 * are equal, and the hash is the item's hash, so it agrees with equals.
 */
package unnamed;

import java.util.Objects;

public final class LoadingState extends PlaybackState {

    public final QueueItem audioToBePlayed;

    public LoadingState(QueueItem queueItem) {
        this.audioToBePlayed = queueItem;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof LoadingState)) {
                return false;
            }
            return Objects.equals(this.audioToBePlayed, ((LoadingState) obj).audioToBePlayed);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.audioToBePlayed.hashCode();
    }

    @Override
    public final String toString() {
        return "Loading(audioToBePlayed=" + this.audioToBePlayed + ")";
    }
}
