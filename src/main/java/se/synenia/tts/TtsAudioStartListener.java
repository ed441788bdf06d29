/*
 * Single-method interface, so a lambda fits; the times are floats.
 */
package se.synenia.tts;

/** Told when an audio clip or stream starts playing. */
public interface TtsAudioStartListener {
    void onAudioStart(String id, String pathname, float startTime, float stopTime);
}
