package unnamed;

import java.util.Objects;

/**
 * Playback state while audioToBePlayed loads. Equality, hash and text all depend only on that
 * item.
 */
public final class LoadingState extends PlaybackState {

    public final QueueItem audioToBePlayed;

    public LoadingState(QueueItem queueItem) {
        this.audioToBePlayed = queueItem;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z2 = true;
        if (this != obj) {
            if (!(obj instanceof LoadingState)) {
                return false;
            }
            // Two states are equal exactly when their items are equal.
            if (!Objects.equals(this.audioToBePlayed, ((LoadingState) obj).audioToBePlayed)) {
                z2 = false;
            }
        }
        return z2;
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
