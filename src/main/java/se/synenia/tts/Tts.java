package se.synenia.tts;

import java.util.Locale;

import unnamed.SegmentedText;

/**
 * Common contract for speech engines: language, voice and rate settings, speak with a numeric id,
 * and start, end and word-position callbacks.
 */
interface Tts {
    String getId();

    String getTtsString(SegmentedText st);

    TtsVoice[] getVoices();

    boolean isSpeaking();

    void setLanguage(Locale loc);

    void setPitch(float pitch);

    void setSpeechRate(float rate);

    void setVoice(String voiceName, boolean announce);
    
    void setTextEndListener(TtsTextEndListener listener);

    void setTextStartListener(TtsTextStartListener listener);

    void setWordPosListener(TtsWordPosListener listener);

    void shutdown();
    
    void speak(String text, int speechId);

    /**
     * @param st The full string used for generating the TTS string
     * @param ttsPos An offset into the TTS string returned by getTtsString()
     * @return An offset into the string passed to getTtsString()
     */
    int toDisplayIndex(SegmentedText st, int ttsPos);
}
