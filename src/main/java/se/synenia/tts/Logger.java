/*
 * One callback that receives each debug line as plain text.
 */
package se.synenia.tts;

/** Where the speech engines write their debug lines. */
public interface Logger {
    void log(String message);
}
