/*
 * Adapts the Android TextToSpeech engine to the Tts interface. The constructor starts the engine
 * asynchronously. When the engine reports success, an UtteranceProgressListener is installed that
 * routes start, done, stop and error events to onUtteranceStarted and onUtteranceCompleted; the
 * instance is then marked initialized and the caller's init listener gets the result. speak stores
 * the text in utterances under the speech id and sends that id as the utterance ID. The callbacks
 * use the id to find the text again and pass it to the start and end listeners on new threads. The
 * only voice offered is the default engine.
 */
package se.synenia.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Locale;

import unnamed.SegmentedText;
import unnamed.TextSegment;

class TtsStandard implements Tts {
    
    private final Logger logger;
    private final TextToSpeech currentTts;

    /**
     * Names the default engine by its label, and equals and hashCode compare that label. toString
     * instead returns the engine's package name from getDefaultEngine.
     */
    public static class Voice implements TtsVoice {
        private final TtsStandard mTtsWrapper;
        private final TextToSpeech mTts;
        private final String mName;

        public Voice(TtsStandard wrapper, TextToSpeech tts) {
            mTtsWrapper = wrapper;
            mTts = tts;
            mName = queryName();
        }

        /**
         * Falls back to "Standard" when no installed engine matches the default engine's name.
         */
        private String queryName() {
            String engineName = mTts.getDefaultEngine();
            for (TextToSpeech.EngineInfo e : mTts.getEngines()) {
                if (e.name.equals(engineName)) {
                    return e.label;
                }
            }
            return "Standard";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Voice)) return false;
            Voice voice = (Voice) o;
            return getName().equals(voice.getName());
        }

        @Override
        public Locale getLanguage() {
            return mTts.getLanguage();
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public Tts getTts() {
            return mTtsWrapper;
        }

        @Override
        public int hashCode() {
            return getName().hashCode();
        }

        @Override
        public String toString() {
            return mTts.getDefaultEngine();
        }
    }

    private final Voice[] voices;

    private final HashMap<String, String> mParams = new HashMap<>();
    /**
     * Holds the text of each spoken utterance under its speech id. speak writes the entries and
     * the progress callbacks read them.
     */
    private final SparseArray<String> utterances = new SparseArray<>();
    /**
     * Stays false when initialization fails, so speak does nothing and shutdown leaves the engine
     * alone.
     */
    private boolean mInitialized = false;
    private boolean mSpeaking = false;
    public static final String ID = "tts_standard";
    private TtsTextStartListener textStartListener = null;
    private TtsTextEndListener textEndListener = null;


    private void onUtteranceStarted(String utteranceId) {
        logger.log("Utterance started: " + utteranceId);
        // The listener is copied into a local so that a later setTextStartListener call does not
        // change who receives this event. The ID parses back to the int that speak wrote with
        // String.valueOf, and an unknown id yields an empty string.
        final TtsTextStartListener listener = this.textStartListener;
        if (listener != null) {
            final int id = Integer.valueOf(utteranceId);
            final String utterance = this.utterances.get(id, "");
            new Thread(new Runnable() {
                public void run() {
                    listener.onTextStart(utterance, id);
                }
            }).start();
        }
    }

    private void onUtteranceCompleted(String utteranceId) {
        logger.log("Utterance completed: " + utteranceId);
        final TtsTextEndListener listener = this.textEndListener;
        if (listener != null) {
            final int id = Integer.valueOf(utteranceId);
            final String utterance = this.utterances.get(id, "");
            // The entry is removed only here, inside the listener branch, after its text has been
            // read.
            this.utterances.remove(id);
            new Thread(new Runnable() {
                public void run() {
                    // The last argument is true when no text was stored for the id or the stored
                    // text was empty.
                    listener.onTextEnd(utterance, id, utterance.isEmpty());
                }
            }).start();
        }
        // The flag is cleared for done, stop and error alike, because all three arrive here.
        mSpeaking = false;
    }

    public TtsStandard(Context context, final TextToSpeech.OnInitListener onInitListener, Logger logger) {
        this.logger = logger;
        currentTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int result) {
                if (result != TextToSpeech.SUCCESS) {
                    // currentTts is null only if this callback runs before the constructor has
                    // assigned it.
                    TextToSpeech currTts = getTextToSpeech(TtsStandard.this);
                    if (currTts != null) {
                        getTextToSpeech(TtsStandard.this).shutdown();
                    }
                    onInitListener.onInit(result);
                    return;
                }

                // The listener is installed before markInitialized, so events for every utterance
                // that speak sends are routed.
                getTextToSpeech(TtsStandard.this).setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onDone(String utteranceId) {
                        notifyUtteranceCompleted(TtsStandard.this, utteranceId);
                    }

                    @Override
                    public void onError(String utteranceId) {
                        Log.e("TTS", "Error! " + utteranceId);
                        notifyUtteranceCompleted(TtsStandard.this, utteranceId);
                    }

                    @Override
                    public void onStart(String utteranceId) {
                        notifyUtteranceStarted(TtsStandard.this, utteranceId);
                    }

                    @Override
                    public void onStop(String utteranceId, boolean interrupted) {
                        notifyUtteranceCompleted(TtsStandard.this, utteranceId);
                    }

                    @Override
                    public void onError(String utteranceId, int errorCode) {
                        Log.e("TTS", "Error " + errorCode + ": "  + utteranceId);
                        notifyUtteranceCompleted(TtsStandard.this, utteranceId);
                    }
                });

                // The instance is marked before the caller's listener runs, so speak already works
                // inside that callback.
                markInitialized(TtsStandard.this);
                onInitListener.onInit(result);
            }
        });
        voices = new Voice[] { new Voice(this, currentTts) };
    }

    /**
     * Static hooks that let the anonymous engine callbacks reach this instance's private state.
     */
    public static void markInitialized(TtsStandard tts) {
        tts.mInitialized = true;
    }

    public static TextToSpeech getTextToSpeech(TtsStandard tts) {
        return tts.currentTts;
    }

    public static void notifyUtteranceCompleted(TtsStandard tts, String utteranceId) {
        tts.onUtteranceCompleted(utteranceId);
    }

    public static void notifyUtteranceStarted(TtsStandard tts, String utteranceId) {
        tts.onUtteranceStarted(utteranceId);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getTtsString(SegmentedText st) {
        // Segments are joined without separators, and toDisplayIndex counts with the same lengths.
        StringBuilder sb = new StringBuilder();
        for (TextSegment segment : st.segments) {
            sb.append(segment.text);
        }
        return sb.toString();
    }

    @Override
    public TtsVoice[] getVoices() {
        return voices;
    }

    @Override
    public boolean isSpeaking() {
        return mSpeaking;
    }

    @Override
    public void setLanguage(Locale loc) {
        currentTts.setLanguage(loc);
    }

    @Override
    public void setPitch(float pitch) {
        currentTts.setPitch(pitch);
    }

    @Override
    public void setSpeechRate(float rate) {
        currentTts.setSpeechRate(rate);
    }

    @Override
    public void setTextEndListener(TtsTextEndListener listener) {
        this.textEndListener = listener;
    }

    @Override
    public void setTextStartListener(TtsTextStartListener listener) {
        this.textStartListener = listener;
    }

    @Override
    public void setVoice(String voiceName, boolean announce) {
        // voiceName is ignored because the only voice is the engine default; announce just posts a
        // toast.
        if (announce) {
            TtsToast.post(R.string.notification_standard_voice_chosen);
        }
    }

    @Override
    public void setWordPosListener(TtsWordPosListener listener) {
        // Not supported.
    }

    @Override
    public void shutdown() {
        // The engine is stopped and shut down only when initialized; the speaking flag is cleared
        // either way.
        if (mInitialized) {
            try {
                currentTts.stop();
                currentTts.shutdown();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
            }
        }
        mSpeaking = false;
    }

    @Override
    synchronized public void speak(String text, int speechId) {
        logger.log("Speak " + speechId + ": " + text);
        if (!mInitialized) {
            logger.log("ERR. Not initialized.");
            return;
        }

        mSpeaking = true;
        // The speech id is sent as the utterance ID, which is how the callbacks find the text
        // again.
        mParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(speechId));
        try {
            utterances.put(speechId, text);
            // Calling stop and then speaking with QUEUE_FLUSH drops whatever was playing or
            // queued, so only the newest text is spoken.
            currentTts.stop();
            currentTts.speak(text, TextToSpeech.QUEUE_FLUSH, mParams);
        } catch (Exception e) {
            logger.log(Log.getStackTraceString(e));
            Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
    }

    @Override
    public int toDisplayIndex(SegmentedText st, int ttsPos) {
        // Both positions advance by the same segment length, so inside the text the result equals
        // ttsPos. With segments "ab" and "cde", ttsPos 3 falls in the second segment and gives 3 -
        // 2 + 2 = 3. Positions outside the text are clamped: 9 gives 5 and -1 gives 0.
        int displayPos0 = 0;
        int ttsPos0 = 0;
        int ttsPos1 = 0;
        for (TextSegment segment : st.segments) {
            ttsPos1 += segment.text.length();

            if (ttsPos >= ttsPos0 && ttsPos < ttsPos1) {
                // This is our word.
                return ttsPos - ttsPos0 + displayPos0;
            }
            ttsPos0 = ttsPos1;
            displayPos0 += segment.text.length();
        }
        return Math.min(Math.max(0, ttsPos), displayPos0);
    }
}
