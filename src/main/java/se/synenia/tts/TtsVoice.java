/*
 * Each voice gives its name and locale, and links to its Tts through getTts.
 */
package se.synenia.tts;

import java.util.Locale;

/** One voice of a speech engine. */
public interface TtsVoice {
    String getName();

    Locale getLanguage();

    Tts getTts();
}
