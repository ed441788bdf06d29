/*
 * Persistence contract for audio player state: the saved queue, the current index, the recently
 * played list and whether the player was closed. Each has one getter and one saver.
 */
package unnamed;

import java.util.List;

public interface PlaybackStateStore {
    SavedAudioQueue getAudioQueue();

    int getCurrentlyPlayingIndex();

    List<RecentlyPlayedItem> getRecentlyPlayedAudioList();

    boolean getWasPlayerClosed();

    void saveAudioQueue(SavedAudioQueue audioQueue);

    void saveRecentlyPlayedAudioList(List<RecentlyPlayedItem> list);

    void saveWasPlayerClosed(boolean z);

    void storeCurrentlyPlayingIndex(int i);
}
