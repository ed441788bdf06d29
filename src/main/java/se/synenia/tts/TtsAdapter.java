/*
 * Implemented by the host app and called by the speech service. The service reads and writes the
 * chosen engine package and voice through paired getters and setters, and reads rate and pitch as
 * floats. It reports log lines, load errors, progress and unspoken text back through the adapter.
 * The expansion file download takes a Runnable, onDownloaded, for the service to continue with.
 */
package se.synenia.tts;

import android.content.Context;

/** What the speech service needs of the app: its context, the stored voice settings, logging and progress display. */
public interface TtsAdapter {
    void debugLog(String message);

    /**
     * Called for an utterance no voice could speak.
     *
     * @return milliseconds to wait before the utterance counts as ended, 0 or less to end it at once
     */
    long onUnspokenUtterance(String utterance);

    void onVoiceLoadError(String message);

    void setProgressStatus(String source, long status, long progress);

    void hideProgressStatus();

    void downloadExpansionFile(Runnable onDownloaded);

    Context getContext();

    String getSelectedTtsPackage();

    void setSelectedTtsPackage(String ttsPackage);

    String getSelectedVoice();

    void setSelectedVoice(String voice);

    float getSpeechRate();

    float getSpeechPitch();

    String getAcapelaVoicePath();
}
