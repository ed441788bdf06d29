/*
 * Same arguments as the text start callback, but for toasts.
 */
package se.synenia.tts;

/** Told when a spoken toast starts. */
public interface TtsToastStartListener {
    void onToastStart(String utterance, int speechId);
}
