/*
 * Single-method callback keyed by the utterance and its int speech id.
 */
package se.synenia.tts;

/** Told when an utterance has been spoken; stopping is true when it was cut off by a stop. */
public interface TtsTextEndListener {
    void onTextEnd(String utterance, int speechId, boolean stopping);
}
