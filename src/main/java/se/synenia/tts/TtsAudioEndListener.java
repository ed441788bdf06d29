/*
 * Single-method interface, so a lambda fits; the id, path and time range arrive with the end.
 */
package se.synenia.tts;

/** Told when an audio clip or stream has ended; stopping is true when it was stopped. */
public interface TtsAudioEndListener {
    void onAudioEnd(String id, String pathname, float startTime, float stopTime, boolean stopping);
}
