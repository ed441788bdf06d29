/*
 * Pairs a media item with a queue id as a value type and compares the id first. An AudioQueueItem
 * holding the same values is never equal to it, because equals accepts only this class.
 */
package unnamed;

import java.util.Objects;

public final class AudioServiceQueueItem {
    public final long queueId;
    public final MediaItem audioItem;

    public AudioServiceQueueItem(MediaItem audioItem, long queueId) {
        this.queueId = queueId;
        this.audioItem = audioItem;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof AudioServiceQueueItem)) {
            return false;
        } else {
            AudioServiceQueueItem item = (AudioServiceQueueItem) object;
            if (this.queueId != item.queueId) {
                return false;
            } else if (!Objects.equals(this.audioItem, item.audioItem)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Starts from the id's hash and adds the item's, as id * 31 + item; for example, id 5 and
        // item hash 2 give 157.
        int result = Long.hashCode(this.queueId);
        return result * 31 + this.audioItem.hashCode();
    }

    @Override
    public final String toString() {
        return "AudioServiceQueueItem(queueId=" + this.queueId + ", audioItem=" + this.audioItem + ')';
    }
}
