/*
 * Unlike TtsVoice, this voice can be made active, with a flag for system voices.
 */
package se.synenia.tts;

import java.util.Locale;

/** A voice the user can choose; setActive makes it the voice that speaks. */
public interface Voice {
    String getName();

    Locale getLanguage();

    void setActive(boolean systemVoice);

    boolean isSystemVoice();
}
