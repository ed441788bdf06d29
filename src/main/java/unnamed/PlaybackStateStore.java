package unnamed;

import java.util.List;

/**
 * Persists player state: queue, current index, recent list and whether the player was closed.
 */
public interface PlaybackStateStore {
    AudioQueue getAudioQueue();

    int getCurrentlyPlayingIndex();

    List getRecentlyPlayedAudioList();

    boolean getWasPlayerClosed();

    void saveAudioQueue(AudioQueue audioQueue);

    void saveRecentlyPlayedAudioList(List list);

    void saveWasPlayerClosed(boolean z);

    void storeCurrentlyPlayingIndex(int i);
}
