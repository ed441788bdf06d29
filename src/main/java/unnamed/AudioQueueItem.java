/*
 * Immutable pair of a media item and a queue id with value equality: two instances are equal only
 * when the items are equal by Objects.equals and the ids match.
 */
package unnamed;

import java.util.Objects;

public final class AudioQueueItem {
    public final MediaItem audioItem;
    public final long queueId;

    public AudioQueueItem(MediaItem audioItem, long queueId) {
        this.audioItem = audioItem;
        this.queueId = queueId;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof AudioQueueItem)) {
            return false;
        } else {
            AudioQueueItem item = (AudioQueueItem) object;
            if (!Objects.equals(this.audioItem, item.audioItem)) {
                return false;
            } else if (this.queueId != item.queueId) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash is item hash * 31 + id hash, so equal pairs hash alike; for example, item hash
        // 2 and id 5 give 2 * 31 + 5 = 67.
        int value = this.audioItem.hashCode();
        return value * 31 + Long.hashCode(this.queueId);
    }

    @Override
    public final String toString() {
        return "AudioQueueItem(audioItem=" + this.audioItem + ", queueId=" + this.queueId + ')';
    }
}
