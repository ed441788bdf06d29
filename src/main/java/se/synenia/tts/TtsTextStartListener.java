/*
 * Same utterance and speech id arguments as the text end callback.
 */
package se.synenia.tts;

/** Told when an engine starts speaking an utterance. */
public interface TtsTextStartListener {
    void onTextStart(String utterance, int speechId);
}
