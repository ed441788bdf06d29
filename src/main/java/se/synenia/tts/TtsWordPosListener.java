/*
 * Single-method callback taking a word's start offset and its length.
 */
package se.synenia.tts;

/** Told the position and length of each word as it is spoken. */
public interface TtsWordPosListener {
    void onWordPos(int wordStartPos, int wordLength);
}
