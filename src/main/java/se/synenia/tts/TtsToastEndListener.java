/*
 * Same arguments as the text end callback, but for toasts.
 */
package se.synenia.tts;

/** Told when a spoken toast has ended. */
public interface TtsToastEndListener {
    void onToastEnd(String utterance, int speechId, boolean stopping);
}
