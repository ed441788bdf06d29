/*
 * Coordinates speech synthesis and audio playback through one process-wide instance. Callers wrap
 * speech, audio clips, streams or raw resources in PlaybackInstance objects, and can also send
 * short toasts that take priority over them. feedTts starts the next queued toast first, and
 * otherwise the next playback item. It runs again from engine end callbacks (onTextEnd) and from
 * clip end callbacks (onAudioClipEnd). Queue and engine state changes are serialized on the
 * instance monitor, and listener notifications are posted to the main-thread Handler. Startup goes
 * through start(): the standard engine's init callback appends its voices, asks FlavorConfig for
 * more engines, then activates the saved or first voice.
 */
package se.synenia.tts;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.SegmentedText;

/**
 * Registered as the text start and end listener on every engine, and as the word-position listener
 * on the engines passed to initializeTts, so engine events arrive at the synchronized callbacks
 * below.
 */
public class TtsService implements TtsWordPosListener, TtsTextStartListener, TtsTextEndListener {

    public static final String TAG = "TtsService";

    /**
     * Dispatch holds the list's own monitor, which is the same lock addUnique and remove take, so
     * registration from another thread waits until a dispatch pass finishes.
     */
    public class WordPosListenerList extends ListenerList<TtsWordPosListener> {

        private WordPosListenerList() {}

        /**
         * Posting instead of calling directly means listeners always run on the main looper,
         * whatever thread the engine reports from; the arguments are captured as finals for the
         * later run.
         */
        public void notifyListeners(final int wordStartPos, final int wordLength) {
            getHandler(TtsService.this).post(
                    new Runnable() {

                        @Override
                        public void run() {
                            synchronized (WordPosListenerList.this) {
                                for (TtsWordPosListener listener : WordPosListenerList.this) {
                                    listener.onWordPos(wordStartPos, wordLength);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Same posting pattern as the word-position list; the speechId is the one the engine reported,
     * so listeners can match it against the value speak() returned.
     */
    public class TextStartListenerList extends ListenerList<TtsTextStartListener> {

        private TextStartListenerList() {}

        private void dispatchTextStart(String utterance, int speechId) {
            synchronized (this) {
                for (TtsTextStartListener listener : this) {
                    listener.onTextStart(utterance, speechId);
                }
            }
        }

        public void notifyListeners(final String utterance, final int speechId) {
            getHandler(TtsService.this).post(() -> dispatchTextStart(utterance, speechId));
        }
    }

    /**
     * The stopping flag is passed through unchanged: true when a SpeechPlayback was stopped or an
     * end is forwarded during a stop, false on a normal finish.
     */
    public class TextEndListenerList extends ListenerList<TtsTextEndListener> {

        private TextEndListenerList() {}

        private void dispatchTextEnd(String utterance, int speechId, boolean stopping) {
            synchronized (this) {
                for (TtsTextEndListener listener : this) {
                    listener.onTextEnd(utterance, speechId, stopping);
                }
            }
        }

        public void notifyListeners(final String utterance, final int speechId, final boolean stopping) {
            getHandler(TtsService.this).post(() -> dispatchTextEnd(utterance, speechId, stopping));
        }
    }

    /**
     * Notified from the startPlayback methods of AudioPlayback and StreamPlayback before the
     * player starts; streams pass -1f as the stop time.
     */
    public class AudioStartListenerList extends ListenerList<TtsAudioStartListener> {
        private AudioStartListenerList() {}

        private void dispatchAudioStart(String id, String pathname, float startTime, float stopTime) {
            synchronized (this) {
                for (TtsAudioStartListener listener : this) {
                    listener.onAudioStart(id, pathname, startTime, stopTime);
                }
            }
        }

        public void notifyListeners(final String id, final String pathname, final float startTime, final float stopTime) {
            getHandler(TtsService.this).post(() -> dispatchAudioStart(id, pathname, startTime, stopTime));
        }
    }

    /**
     * Receives every clip end reported through onAudioClipEnd, including ends of clips that are no
     * longer the current playback.
     */
    public class AudioEndListenerList extends ListenerList<TtsAudioEndListener> {
        private AudioEndListenerList() {}

        private void dispatchAudioEnd(String id, String pathname, float startTime, float stopTime, boolean stopping) {
            synchronized (this) {
                for (TtsAudioEndListener listener : this) {
                    listener.onAudioEnd(id, pathname, startTime, stopTime, stopping);
                }
            }
        }

        public void notifyListeners(final String id, final String pathname, final float startTime, final float stopTime, final boolean stopping) {
            getHandler(TtsService.this).post(() -> dispatchAudioEnd(id, pathname, startTime, stopTime, stopping));
        }
    }

    /**
     * Fired only for the utterance that equals mCurrentToast's text when onTextStart arrives.
     */
    public class ToastStartListenerList extends ListenerList<TtsToastStartListener> {

        private ToastStartListenerList() {}

        private void dispatchToastStart(String utterance, int speechId) {
            synchronized (this) {
                for (TtsToastStartListener listener : this) {
                    listener.onToastStart(utterance, speechId);
                }
            }
        }

        public void notifyListeners(final String utterance, final int speechId) {
            getHandler(TtsService.this).post(() -> dispatchToastStart(utterance, speechId));
        }
    }

    /**
     * Fired from onTextEnd after the toast is released, so listeners already see no current toast.
     */
    public class ToastEndListenerList extends ListenerList<TtsToastEndListener> {

        private ToastEndListenerList() {}

        private void dispatchToastEnd(String utterance, int speechId, boolean stopping) {
            synchronized (this) {
                for (TtsToastEndListener listener : this) {
                    listener.onToastEnd(utterance, speechId, stopping);
                }
            }
        }

        public void notifyListeners(final String utterance, final int speechId, final boolean stopping) {
            getHandler(TtsService.this).post(() -> dispatchToastEnd(utterance, speechId, stopping));
        }
    }

    /**
     * Most recently constructed service. Many static methods dereference it without a check, so
     * the service must be constructed before they are used.
     */
    private static TtsService sInstance;

    /**
     * Engines keyed by getId(); registering an engine whose id is already present replaces the
     * earlier entry.
     */
    private final HashMap<String, Tts> mTtsMap = new HashMap<>();
    /**
     * Pairs of the public Voice wrapper and the engine voice, in append order: the standard
     * engine's voices come first, then those of the additional engines.
     */
    private final List<Pair<Voice, TtsVoice>> mVoices = new ArrayList<>();
    private TtsStandard ttsStandard = null;
    /**
     * Index into mVoices. It stays 0 until a voice's setActive runs, and reinitialize resets it to
     * 0 before the list is rebuilt.
     */
    private int currentVoice = 0;

    /**
     * While non-null, onWordPos drops positions and onNewPlaybackInstance only queues new items.
     */
    private TtsToast mCurrentToast = null;
    /**
     * Set by feedTts. When an end or stop arrives with stopping=true it is kept, and a later
     * feedTts(false) calls start() on it again.
     */
    private PlaybackInstance mCurrentPlayback = null;

    /**
     * Shared counter. Every engine request consumes an id, including the empty utterances used to
     * interrupt. Because it starts at 1, the 0 returned when no service exists never matches a
     * real id.
     */
    private static int nextSpeechId = 1;

    /**
     * Both queues lock their own monitor in addition to the instance monitor, because
     * clearToastQueue is reached from sendToast without holding the instance lock.
     */
    private final Queue<PlaybackInstance> mPlaybackQueue = new LinkedList<>();
    private final Queue<TtsToast> mToastQueue = new LinkedList<>();
    /**
     * The monitor is reentrant, so a synchronous end callback raised inside feedTts could reenter
     * it. The guard makes that nested call return at once instead of recursing.
     */
    private boolean mFeedTtsRecursionGuard = false;
    private int lastWordPos = 0;
    private int lastWordLength = 0;
    /**
     * Flat buffer of pairs: positions (0,5) and (6,3) are stored as 0,5,6,3 and flushed in that
     * order by onTextStart.
     */
    private final IntArray wordPosToSend = new IntArray();
    /**
     * When false, feedTts does nothing; a toast is still spoken directly only if it reports
     * playWhenDisabled().
     */
    private boolean playbackEnabled = true;
    /**
     * Set when the current playback's text starts and cleared by any onTextEnd; it decides whether
     * word positions are sent at once or buffered.
     */
    private boolean textStarted = false;
    /**
     * When true, finding no voices at all is announced through the adapter and by playing a raw
     * sound resource.
     */
    private final boolean audibleInitializeFailure;

    private final TtsAdapter mTtsAdapter;
    private ServiceInitializedListener serviceInitializedListener = null;
    private final List<VoiceConfigurationListener> voiceConfigurationListeners = new ArrayList<>();
    /**
     * addVoiceConfigurationListener sends both callbacks immediately, and appendVoices and
     * setActive send them later. These calls run on the caller's thread, not the main Handler.
     */
    public interface VoiceConfigurationListener {

        void onVoicesChanged(List<Voice> voices);

        void onCurrentVoiceChanged(Voice voice);

    }

    public interface OnAdditionalTtsInstancesCreatedListener {
        void onAdditionalTtsInstancesCreated(List<Tts> ttsInstances);
    }

    private final WordPosListenerList wordPosListeners = new WordPosListenerList();
    private final TextStartListenerList textStartListeners = new TextStartListenerList();
    private final TextEndListenerList textEndListeners = new TextEndListenerList();
    private final AudioStartListenerList audioStartListeners = new AudioStartListenerList();
    private final AudioEndListenerList audioEndListeners = new AudioEndListenerList();
    private final ToastStartListenerList toastStartListeners = new ToastStartListenerList();
    private final ToastEndListenerList toastEndListeners = new ToastEndListenerList();

    private final AudioPlayer mAudioPlayer;

    /**
     * Main-looper handler that every listener list posts to.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Held weakly. getContext() returns null once unsetContext clears it or the context is
     * collected.
     */
    private final WeakReference<Context> mContext;

    /**
     * initializeTts calls initialized when at least one voice exists, otherwise
     * initializationFailed.
     */
    public interface ServiceInitializedListener {
        void initialized();
        void initializationFailed();
    }

    /**
     * Plain ArrayList whose addUnique and remove are synchronized on the list itself, matching the
     * lock held by the dispatch loops.
     */
    public static class ListenerList<T> extends ArrayList<T> {
        private ListenerList() {}

        /**
         * contains() compares with equals, so a listener equal to one already present is ignored
         * rather than added twice.
         */
        public synchronized void addUnique(T listener) {
            if (!contains(listener)) {
                add(listener);
            }
        }

        @Override
        public synchronized boolean remove(Object listener) {
            return super.remove(listener);
        }
    }

    public TtsService(final Context context, AudioPlayer audioPlayer, TtsAdapter ttsAdapter) {
        this(context, audioPlayer, ttsAdapter, true);
    }

    /**
     * No engine starts here; start() must follow. Constructing a second service redirects every
     * static method to it.
     */
    public TtsService(final Context context, AudioPlayer audioPlayer, TtsAdapter ttsAdapter, boolean audibleInitializeFailure) {
        mContext = new WeakReference<>(context);
        mAudioPlayer = audioPlayer;
        mTtsAdapter = ttsAdapter;
        this.audibleInitializeFailure = audibleInitializeFailure;

        sInstance = this;
    }

    /**
     * Only the standard engine is created here. The rest of initialization continues in its init
     * callback, which proceeds whatever status it reports because the status is only logged.
     */
    public void start(ServiceInitializedListener listener) {
        serviceInitializedListener = listener;

        // Initialize the Android default TTS engine first.
        // When it is initialized then initalize other Tts engines...
        TextToSpeech.OnInitListener onInitListener = status -> {
            mTtsAdapter.debugLog("TTS initialized with status " + status);
            onTtsStandardInitialized();
        };
        final Context context = mContext.get();
        ttsStandard = new TtsStandard(context, onInitListener, mTtsAdapter::debugLog);
        ttsStandard.setTextStartListener(this);
        ttsStandard.setTextEndListener(this);
        // Registered so stop(), setLanguage and reinitialize reach the standard engine together
        // with the others.
        mTtsMap.put(ttsStandard.getId(), ttsStandard);
    }

    /**
     * Shuts down every registered engine but keeps mTtsMap and mVoices, so getCurrentTtsVoice can
     * still return a voice of a shut-down engine.
     */
    public void stop() {
        for (Tts tts : mTtsMap.values()) {
            if (tts != null) {
                tts.shutdown();
            }
        }
    }

    @Override
    public synchronized void onTextEnd(String speech, int speechId, boolean stopping) {
        // Reset before matching so positions buffered for an ended text are never flushed into the
        // next one.
        textStarted = false;
        wordPosToSend.clear();

        if (mCurrentPlayback != null && mCurrentPlayback.equalsUtterance(speechId)) {
            mCurrentPlayback.onEnd();
            // On a stopping end the item stays current, and feedTts(true) below only starts queued
            // toasts, not the next playback.
            if (!stopping) {
                mCurrentPlayback = null;
            }

            textEndListeners.notifyListeners(speech, speechId, stopping);
            feedTts(stopping);
        } else if (mCurrentToast != null && speech.equals(mCurrentToast.getUtterance())) {
            // Releasing the toast before feedTts lets it start the next queued toast or resume
            // playback.
            releaseCurrentToast();

            toastEndListeners.notifyListeners(speech, speechId, stopping);
            feedTts();
        }
    }

    @Override
    public synchronized void onTextStart(String speech, int speechId) {
        if ((mCurrentPlayback != null && mCurrentPlayback.equalsUtterance(speechId))){
            textStarted = true;
            textStartListeners.notifyListeners(speech, speechId);
            if (!wordPosToSend.isEmpty()) {
                // Steps by two because the buffer holds start and length pairs.
                for (int i = 0; i < wordPosToSend.size(); i+=2) {
                    int wordPos = wordPosToSend.get(i);
                    int length = wordPosToSend.get(i + 1);
                    wordPosListeners.notifyListeners(wordPos, length);
                }
                wordPosToSend.clear();
            }
        } else if (mCurrentToast != null && speech.equals(mCurrentToast.getUtterance())) {
            toastStartListeners.notifyListeners(speech, speechId);
        }
    }

    @Override
    public synchronized void onWordPos(int wordStartPos, int wordLength) {
        if (mCurrentToast != null || mCurrentPlayback == null) {
            return;
        }

        lastWordPos = wordStartPos;
        lastWordLength = wordLength;

        /*
         * Word positions that arrive before onTextStart() are kept and sent once the text has started.
         */
        if (textStarted) {
            wordPosListeners.notifyListeners(wordStartPos, wordLength);
        }
        else {
            wordPosToSend.add(wordStartPos);
            wordPosToSend.add(wordLength);
        }
    }

    /**
     * Reached on the main thread, because AudioPlayback and StreamPlayback post clipEnded through
     * a Handler. Only an end whose id matches the current item advances the queue; any other end
     * just notifies listeners.
     */
    private synchronized void onAudioClipEnd(final String audioId, final String pathname, float clipStartTime, float clipStopTime, boolean stopping){
        audioEndListeners.notifyListeners(audioId, pathname, clipStartTime, clipStopTime, stopping);

        if(mCurrentPlayback != null && mCurrentPlayback.equalsAudioClip(audioId)) {
            mCurrentPlayback.onEnd();
            if (!stopping) {
                mCurrentPlayback = null;
            }
        } else {
            return;
        }
        feedTts(stopping);
    }

    /**
     * Here stopping=true means append behind the current item. With false the queue is cleared and
     * the current item dropped; only a MediaPlayback is stopped explicitly, and a current speech
     * item is dropped without stop().
     */
    private synchronized void onNewPlaybackInstance(PlaybackInstance playbackInstance, boolean stopping) {

        TtsVoice ttsVoice = getCurrentTtsVoice();
        // A toast that the engine is still speaking stays current, so the new item waits until the
        // toast's end calls feedTts.
        if(ttsVoice != null && !ttsVoice.getTts().isSpeaking()) {
            releaseCurrentToast();
        }

        if (!stopping) {
            clearPlaybackQueue();
            if (mCurrentPlayback instanceof MediaPlayback) {
                mCurrentPlayback.stop();
            }
            mCurrentPlayback = null;
        }

        synchronized (mPlaybackQueue) {
            mPlaybackQueue.add(playbackInstance);
        }

        if (mCurrentToast == null) {
            feedTts();
        }
    }

    private synchronized void feedTts() {
        feedTts(false);
    }

    /**
     * Toasts have priority: a queued toast is spoken and the method returns, so playback waits for
     * that toast's end. With stopping=true only toasts can start. If mCurrentPlayback is still set
     * it is started again, which BasePlayback ignores while it is marked playing.
     */
    private synchronized void feedTts(boolean stopping) {
        if (mFeedTtsRecursionGuard || !playbackEnabled) {
            return;
        }
        try {
            mFeedTtsRecursionGuard = true;

            TtsToast toast = popToastQueue();
            if (toast != null) {
                releaseCurrentToast();
                mCurrentToast = toast;
                TtsVoice ttsVoice = getCurrentTtsVoice();
                if (ttsVoice != null) {
                    // Queued toasts are spoken directly; the prefix sound and the playWhenDisabled
                    // check happen only in doSendToast, and feedTts already returned if playback
                    // is disabled.
                    ttsVoice.getTts().speak(mCurrentToast.getUtterance(), nextSpeechId++);
                } else {
                    handleUnspoken(mCurrentToast.getUtterance());
                }
                return;
            }

            if (!stopping) {
                if(mCurrentPlayback == null) {
                    mCurrentPlayback = popPlaybackQueue();
                }

                if(mCurrentPlayback != null) {
                    mCurrentPlayback.start();
                }
            }
        }
        finally {
            mFeedTtsRecursionGuard = false;
        }
    }

    /**
     * Used when no voice is available. The adapter returns a delay in milliseconds; zero or less
     * ends the utterance immediately, otherwise the end is reported from a background thread after
     * that delay. Toasts use speech id -1, which never equals a playback id, so they match by text.
     */
    private void handleUnspoken(String utterance) {
        handleUnspoken(utterance, -1);
    }

    /**
     * The adapter returns a delay in milliseconds. For example, 1500 makes a new thread sleep 1.5
     * s and then report the end. With 0 the end is reported synchronously, and inside feedTts the
     * recursion guard stops the nested feedTts call.
     */
    private void handleUnspoken(String utterance, int speechId) {
        final long extraTimeToAllowTextViewToBeFound = mTtsAdapter.onUnspokenUtterance(utterance);

        if (extraTimeToAllowTextViewToBeFound <= 0) {
            onTextEnd(utterance, speechId, false);
            return;
        }

        // One plain thread per utterance. An interrupt is only printed, and the end is then
        // reported early; onTextEnd is synchronized, so the late end serializes with other state
        // changes.
        final Thread thread = new Thread(() -> {
            try {
                Thread.sleep(extraTimeToAllowTextViewToBeFound);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            onTextEnd(utterance, speechId, false);
        });

        thread.start();
    }

    /**
     * @param systemVoice True if the voices returned are the Android system voices.
     */
    private void appendVoices(final TtsVoice []ttsVoices, boolean systemVoice) {
        mTtsAdapter.debugLog(ttsVoices.length + " voices:");
        final Voice oldVoice = getCurrentVoice();
        for (final TtsVoice ttsVoice: ttsVoices) {
            mTtsAdapter.debugLog("  " + ttsVoice.getName());
            // Read before the add below, so it equals the wrapper's final position in the list.
            final int index = mVoices.size();
            Voice voice = new Voice() {
                @Override
                public String getName() {
                    //to get human readable name for the voice
                    return ttsVoice.getName();
                }

                @Override
                public Locale getLanguage() {
                    return ttsVoice.getLanguage();
                }

                @Override
                public boolean equals(Object voiceToCompare) {
                    // Delegates to the wrapped engine voice's equals, with the argument passed
                    // unchanged.
                    return ttsVoice.equals(voiceToCompare);
                }

                @Override
                public void setActive(boolean systemVoice) {
                    Tts tts = ttsVoice.getTts();
                    tts.setVoice(ttsVoice.getName(), systemVoice);

                    // Apply the stored speech rate and pitch
                    float speechRate = getTtsAdapter(TtsService.this).getSpeechRate();
                    float speechPitch = getTtsAdapter(TtsService.this).getSpeechPitch();
                    tts.setSpeechRate(speechRate);
                    tts.setPitch(speechPitch);

                    // Store voice setting
                    getTtsAdapter(TtsService.this).setSelectedVoice(ttsVoice.toString());
                    // The index is set before notifying, so listeners calling getCurrentVoice see
                    // the new voice.
                    setCurrentVoice(index);
                    notifyCurrentVoiceChanged(getCurrentVoice());
                }

                @Override
                public boolean isSystemVoice() {
                    return systemVoice;
                }

                @Override
                public String toString() {
                    return ttsVoice.toString();
                }
            };

            // A raw Pair is built here; elements are read back through first and second.
            mVoices.add(new Pair(voice, ttsVoice));
        }

        // Listeners always get the full list, not just the new voices.
        List<Voice> voices = Arrays.asList(getVoices());
        notifyVoicesChanged(voices);

        // Notify listeners if the current voice changed.
        final Voice newVoice = getCurrentVoice();
        if(oldVoice != newVoice) {
            notifyCurrentVoiceChanged(newVoice);
        }
    }

    /**
     * Each listener is called in a try block, so one failing listener is logged and does not stop
     * the rest.
     */
    private void notifyVoicesChanged(List<Voice> voices) {
        for(VoiceConfigurationListener listener: voiceConfigurationListeners) {
            try {
                listener.onVoicesChanged(voices);
            } catch (Exception e) {
                mTtsAdapter.debugLog("Update voices listener failed");
            }
        }
    }

    private void notifyCurrentVoiceChanged(Voice voice) {
        for(VoiceConfigurationListener listener: voiceConfigurationListeners) {
            try {
                listener.onCurrentVoiceChanged(voice);
            } catch (Exception e) {
                mTtsAdapter.debugLog("Update current voice listener failed");
            }
        }
    }
    /**
     * Receives the engines created by FlavorConfig. Each is registered, subscribed and has its
     * voices appended before a voice is chosen, because selection needs the complete mVoices list.
     * Then exactly one of the ServiceInitializedListener callbacks is invoked.
     */
    private void initializeTts(List<Tts> ttsInstances) {
        // Register all available Tts engines.
        for (final Tts tts : ttsInstances) {
            final String ttsId = tts.getId();
            mTtsMap.put(ttsId, tts);

            tts.setWordPosListener(this);
            tts.setTextStartListener(this);
            tts.setTextEndListener(this);

            final TtsVoice[] ttsVoices = tts.getVoices();
            appendVoices(ttsVoices, false);
        }

        // Set configuration's current voice (must happen after TTS initialization).
        if (!mVoices.isEmpty()) {
            String selectedVoiceString = mTtsAdapter.getSelectedVoice();
            Voice currentVoice = null;
            for (Pair<Voice, TtsVoice> voiceWrapper: mVoices) {
                Voice voice = voiceWrapper.first;
                // Matches on toString, which is what setActive saved, so getSelectedVoice must
                // return a non-null string.
                if (selectedVoiceString.equals(voice.toString())) {
                    currentVoice = voice;
                    break;
                }
            }
            if (currentVoice == null) {
                // Falling back to index 0 picks the first standard-engine voice when that engine
                // provided any.
                currentVoice = mVoices.get(0).first;
            }
            mTtsAdapter.debugLog("Current voice: " + (currentVoice == null ? "NULL" : currentVoice.getName()));
            if (currentVoice != null) {
                // Always activated with false, whichever engine the voice belongs to.
                currentVoice.setActive(false);
            }

            if (serviceInitializedListener != null) {
                serviceInitializedListener.initialized();
            }
        }
        else {
            if (audibleInitializeFailure) {
                // Announces a string resource through the adapter's unspoken path and plays a raw
                // sound, both without any engine.
                mTtsAdapter.onUnspokenUtterance(getContext().getString(R.string.tts_missing));
                mAudioPlayer.play(R.raw.talsyntessaknas, true);
            }
            if (serviceInitializedListener != null) {
                serviceInitializedListener.initializationFailed();
            }
        }
    }

    /**
     * Also called from reinitialize; the standard voices are appended first, so they keep the
     * lowest indices.
     */
    private void onTtsStandardInitialized() {
        if (ttsStandard != null) {
            final TtsVoice[] ttsVoices = ttsStandard.getVoices();
            appendVoices(ttsVoices, true);
        }

        FlavorConfig.createAdditionalTtsInstances(mTtsAdapter, this::initializeTts);
    }

    private TtsToast popToastQueue() {
        synchronized (mToastQueue) {
            if(mToastQueue.size() <= 0) {
                return null;
            }
            return mToastQueue.poll();
        }
    }

    /**
     * Runs on the caller's thread. A hard interrupt drops pending toasts and silences the engine,
     * stopping the current playback but keeping it current (stopping=true).
     */
    public void sendToast(TtsToast toast) {

        if (toast.mHardInterrupt) {
            clearToastQueue();
            stopTts(true);
        }

        doSendToast(toast, null);
    }

    public void postToast(TtsToast toast) {

        postToast(toast, null);
    }

    /**
     * The interrupt runs on the caller's thread before the worker thread starts, so the queue is
     * cleared before the new toast can be queued.
     */
    public void postToast(final TtsToast toast, final Runnable onDoneCallback) {

        if (toast.mHardInterrupt) {
            clearToastQueue();
            stopTts(true);
        }

        new Thread(() -> doSendToast(toast, onDoneCallback), "TtsService.postToast()").start();
    }

    private void clearToastQueue() {
        synchronized(mToastQueue) {
            mToastQueue.clear();
        }
    }

    /**
     * The current playback is stopped but stays in mCurrentPlayback unless an end callback clears
     * it. If no toast is active, this one becomes current at once: it is spoken, or passed to
     * handleUnspoken when playback is disabled or no voice exists. Otherwise it waits in the queue
     * with its callback attached.
     */
    private void doSendToast(final TtsToast toast, final Runnable onDoneCallback) {
        synchronized (this) {
            PlaybackInstance prevPlaybackInstance = mCurrentPlayback;
            if (prevPlaybackInstance != null) {
                prevPlaybackInstance.stop();
            }
            if (mCurrentToast == null) {
                mCurrentToast = toast;
                TtsVoice ttsVoice = getCurrentTtsVoice();

                if ((playbackEnabled || toast.playWhenDisabled()) && ttsVoice != null) {

                    // Play prefix sound.
                    if (mCurrentToast.getPrefixSoundResourceId() > 0) {
                        // The prefix sound is told whether it was requested off the main thread.
                        boolean playingOnBackgroundThread = Looper.getMainLooper() != Looper.myLooper();
                        mAudioPlayer.play(mCurrentToast.getPrefixSoundResourceId(), playingOnBackgroundThread);
                    }

                    // Speak toast utterance.
                    if (mCurrentToast.getUtterance().isEmpty()) {
                        onTextEnd(mCurrentToast.getUtterance(), nextSpeechId++, false);
                    } else {
                        ttsVoice.getTts().speak(mCurrentToast.getUtterance(), nextSpeechId++);
                    }
                } else {
                    handleUnspoken(toast.getUtterance());
                }
                // Runs on the calling thread once speaking has been requested, not when the toast
                // ends.
                if (onDoneCallback != null) {
                    onDoneCallback.run();
                }
                return;
            }

            synchronized (mToastQueue) {
                if (onDoneCallback != null) {
                    toast.setOnDoneCallback(onDoneCallback);
                }
                mToastQueue.add(toast);
            }
        }
    }

    /**
     * The listener is sent the current state before it is added. If onCurrentVoiceChanged throws,
     * onVoicesChanged is skipped, but the listener is still registered.
     */
    public void addVoiceConfigurationListener(VoiceConfigurationListener listener) {
        try {
            listener.onCurrentVoiceChanged(getCurrentVoice());
            List<Voice> voices = Arrays.asList(getVoices());
            listener.onVoicesChanged(voices);
        } catch (Exception e) {
            mTtsAdapter.debugLog("Update current voice listener failed");
        }
        voiceConfigurationListeners.add(listener);
    }

    public void removeVoiceConfigurationListener(VoiceConfigurationListener listener) {
        voiceConfigurationListeners.remove(listener);
    }

    private void releaseCurrentToast() {
        if (mCurrentToast != null) {
            mCurrentToast.release();
            mCurrentToast = null;
        }
    }

    private PlaybackInstance popPlaybackQueue() {
        synchronized(mPlaybackQueue) {
            if(mPlaybackQueue.size() <= 0) {
                return null;
            }
            return mPlaybackQueue.poll();
        }
    }

    private void clearPlaybackQueue() {
        synchronized(mPlaybackQueue) {
            mPlaybackQueue.clear();
        }
    }

    /**
     * The service calls start from feedTts, onEnd when an end callback matches the item, and stop
     * on interruption; equalsAudioClip and equalsUtterance decide which end callbacks belong to
     * the item.
     */
    public interface PlaybackInstance {
        void start();
        boolean isPlaying();
        void pause();
        void resume();
        void seekTo(int msec);
        boolean equalsAudioClip(String audioId);
        boolean equalsUtterance(int speechId);
        void onEnd();
        void stop();
    }

    /**
     * Keeps a playing flag: pause, resume and seek act only while it is set, onEnd clears it
     * without touching the device, and stop does both. The private constructor limits subclasses
     * to nested types.
     */
    public abstract static class BasePlayback implements PlaybackInstance {
        private final AtomicBoolean playing = new AtomicBoolean(false);

        private BasePlayback() {}

        public abstract void startPlayback();
        public abstract void stopPlayback();
        public abstract void pausePlayback();
        public abstract void resumePlayback();
        public abstract void seekToPosition(int msec);

        @Override
        public void start() {
            // getAndSet makes start idempotent: concurrent or repeated calls run startPlayback
            // only once until onEnd or stop clears the flag.
            if(playing.getAndSet(true)) {
                return;
            }
            startPlayback();
        }

        @Override
        public boolean isPlaying(){
            return playing.get();
        }

        @Override
        public void pause() {
            if ( playing.get() ) {
                pausePlayback();
            }
        }

        @Override
        public void resume() {
            if ( playing.get() ) {
                resumePlayback();
            }
        }

        @Override
        public void seekTo(int msec) {
            if ( playing.get() ) {
                seekToPosition(msec);
            }
        }

        @Override
        public void onEnd() {
            playing.set(false);
        }

        @Override
        public void stop() {
            stopPlayback();
            playing.set(false);
        }
    }

    /**
     * Delegates control to the service's single AudioPlayer, so pausing, seeking or stopping any
     * media item affects whatever that player is playing. End callbacks are matched by the id
     * string, and utterance ids never match.
     */
    public abstract class MediaPlayback extends BasePlayback {
        protected final AudioPlayer audioPlayer;
        public final String id;

        public MediaPlayback(String id){
            audioPlayer = getAudioPlayer(TtsService.this);
            this.id = id;
        }

        @Override
        public void pausePlayback() {
            audioPlayer.pause();
        }

        @Override
        public void resumePlayback() {
            audioPlayer.resume();
        }

        @Override
        public void seekToPosition(int msec) {
            audioPlayer.seekTo(msec);
        }

        @Override
        public void stopPlayback() {
            audioPlayer.stop();
        }

        @Override
        public boolean equalsAudioClip(String audioFile) {
            return id.equals(audioFile);
        }

        @Override
        public boolean equalsUtterance(int utteranceId) {
            return false;
        }
    }

    /**
     * The clip's end callback is posted to the main looper before onAudioClipEnd runs, which keeps
     * end handling off the player's callback thread.
     */
    public class AudioPlayback extends MediaPlayback {

        private final Handler handler = new Handler(Looper.getMainLooper());

        final String audioFile;
        final float audioStart;
        final float audioEnd;

        public AudioPlayback(String textAudioUuid, String audioFile, float audioStart, float audioEnd) {
            super(textAudioUuid);
            this.audioFile = audioFile;
            this.audioStart = audioStart;
            this.audioEnd = audioEnd;
        }

        private void clipEnded(boolean stopping) {
            onAudioClipEnd(id, audioFile, audioStart, audioEnd, stopping);
        }

        @Override
        public void startPlayback() {
            audioStartListeners.notifyListeners(id, audioFile, audioStart, audioEnd);
            audioPlayer.play(audioFile, audioStart, audioEnd, false,
                    stopping -> handler.post(() -> clipEnded(stopping)));
        }

        @Override
        public String toString() {
            return "Audio: " + id;
        }
    }

    /**
     * Streams have no stop time, so -1f is reported to audio start and end listeners.
     */
    public class StreamPlayback extends MediaPlayback {

        private final Handler handler = new Handler(Looper.getMainLooper());

        public final Uri uri;
        public final float startSeconds;

        public StreamPlayback(String id, Uri uri, float startSeconds) {
            super(id);
            this.uri = uri;
            this.startSeconds = startSeconds;
        }

        private void clipEnded(boolean stopping) {
            onAudioClipEnd(id, uri.toString(), startSeconds, -1f, stopping);
        }

        @Override
        public void startPlayback() {
            audioStartListeners.notifyListeners(id, uri.toString(), startSeconds, -1f);
            audioPlayer.play(uri, startSeconds, false,
                    stopping -> handler.post(() -> clipEnded(stopping)));
        }

        @Override
        public String toString() {
            return "StreamPlayback{" +
                    "uri[" + uri + "]," +
                    "startSeconds[" + startSeconds + "]" +
                    '}';
        }
    }

    /**
     * Unlike the other media kinds, it sends no audio start notification and gives the player no
     * completion callback, so nothing here calls onAudioClipEnd for it.
     */
    public class ResourcePlayback extends MediaPlayback {
        private final int resourceId;

        public ResourcePlayback(String id, int resourceId) {
            super(id);
            this.resourceId = resourceId;
        }

        @Override
        public void startPlayback() {
            audioPlayer.play(resourceId, false);
        }

        @Override
        public String toString() {
            return "Resource: " + id;
        }
    }

    /**
     * The id is taken at construction, so speak() and enqueue() can return it before the item
     * starts. Engine end callbacks are matched against it in onTextEnd.
     */
    public class SpeechPlayback extends BasePlayback {
        private final SegmentedText utterance;
        private final int id;

        public SpeechPlayback(SegmentedText utterance) {
            this.utterance = utterance;
            this.id = nextSpeechId++;
        }

        @Override
        public void startPlayback() {
            // The text is converted by the current engine's getTtsString. With no voice it goes to
            // handleUnspoken with this item's own id, so the end still matches by id.
            TtsVoice ttsVoice = peekTtsVoice();

            if (ttsVoice != null) {
                ttsVoice.getTts().speak(getTtsString(utterance), id);
            } else {
                handleUnspoken(utterance.joinText(), id);
            }
        }

        @Override
        public void stopPlayback() {
            TtsVoice ttsVoice = peekTtsVoice();

            // The engine is interrupted by speaking an empty utterance with a fresh id, except
            // while a toast is current, so a toast is not cut off.
            if (getCurrentToast(TtsService.this) == null && ttsVoice != null) {
                ttsVoice.getTts().speak("", nextSpeechId++);
            }
        }

        @Override
        public boolean equalsAudioClip(String audioId) {
            return false;
        }

        @Override
        public boolean equalsUtterance(int speechId) {
            return this.id == speechId;
        }

        /**
         * Text-end listeners are told directly with stopping=true, because the engine's end for
         * the interrupting empty utterance carries a different id and matches nothing.
         */
        @Override
        public void stop() {
            super.stop();
            getTextEndListeners(TtsService.this).notifyListeners(utterance.joinText(), this.id, true);
        }

        @Override
        public void pausePlayback() {}

        @Override
        public void resumePlayback() {}

        @Override
        public void seekToPosition(int msec) {}

        @Override
        public String toString() {
            return "TTS: " + utterance;
        }
    }

    public static TtsService getTtsService() {
        return sInstance;
    }

    public static AudioPlayer getAudioPlayer(TtsService ttsService) {
        return ttsService.mAudioPlayer;
    }

    /**
     * Public access to the private current-voice lookup; returns null when no voices exist.
     */
    public static TtsVoice peekTtsVoice() {
        return getCurrentTtsVoice();
    }

    public static TtsAdapter getTtsAdapter(TtsService ttsService) {
        return ttsService.mTtsAdapter;
    }

    public int getLastWordPos() {
        return lastWordPos;
    }

    public int getLastWordLength() {
        return lastWordLength;
    }

    /**
     * Throws if no service was constructed, and returns null after unsetContext.
     */
    public static Context getContext() {
        return sInstance.mContext.get();
    }

    public static void unsetContext() {
        if(sInstance != null
                && sInstance.mContext != null) {
            sInstance.mContext.clear();
        }
    }

    public static TtsToast getCurrentToast(TtsService ttsService) {
        return ttsService.mCurrentToast;
    }

    public static TextEndListenerList getTextEndListeners(TtsService ttsService) {
        return ttsService.textEndListeners;
    }

    public static Handler getHandler(TtsService ttsService) {
        return ttsService.handler;
    }

    /**
     * All add and remove helpers below need a constructed service and act on its lists.
     */
    public static void addWordPosListener(TtsWordPosListener listener) {
        sInstance.wordPosListeners.addUnique(listener);
    }

    public static void removeWordPosListener(TtsWordPosListener listener) {
        sInstance.wordPosListeners.remove(listener);
    }

    public static void addTextStartListener(TtsTextStartListener listener) {
        sInstance.textStartListeners.addUnique(listener);
    }

    public static void removeTextStartListener(TtsTextStartListener listener) {
        sInstance.textStartListeners.remove(listener);
    }

    public static void addTextEndListener(TtsTextEndListener listener) {
        sInstance.textEndListeners.addUnique(listener);
    }

    public static void removeTextEndListener(TtsTextEndListener listener) {
        sInstance.textEndListeners.remove(listener);
    }

    public static void addAudioStartListener(TtsAudioStartListener listener){
        sInstance.audioStartListeners.addUnique(listener);
    }

    public static void removeAudioStartListener(TtsAudioStartListener listener){
        sInstance.audioStartListeners.remove(listener);
    }

    public static void addAudioEndListener(TtsAudioEndListener listener){
        sInstance.audioEndListeners.addUnique(listener);
    }

    public static void removeAudioEndListener(TtsAudioEndListener listener) {
        sInstance.audioEndListeners.remove(listener);
    }

    public static void addToastStartListener(TtsToastStartListener listener) {
        sInstance.toastStartListeners.addUnique(listener);
    }

    public static void removeToastStartListener(TtsToastStartListener listener) {
        sInstance.toastStartListeners.remove(listener);
    }

    public static void addToastEndListener(TtsToastEndListener listener) {
        sInstance.toastEndListeners.addUnique(listener);
    }

    public static void removeToastEndListener(TtsToastEndListener listener) {
        sInstance.toastEndListeners.remove(listener);
    }

    /**
     * Reflects only the current voice's engine, not audio clip playback.
     */
    public static boolean isSpeaking() {
        TtsVoice ttsVoice = getCurrentTtsVoice();
        return ttsVoice != null && ttsVoice.getTts().isSpeaking();
    }

    /**
     * Locks the class monitor, which is also what the static synchronized setPlaybackEnabled uses.
     */
    public static boolean isPlaybackEnabled() {
        synchronized (TtsService.class) {
            if (sInstance != null) {
                return sInstance.playbackEnabled;
            }
        }
        return false;
    }

    public static synchronized boolean isPlaying() {
        if (sInstance == null) return false;
        if (sInstance.mCurrentPlayback == null) return false;

        return sInstance.mCurrentPlayback.isPlaying();
    }

    /**
     * Disabling stops and drops the current item and leaves the queue in place; feedTts returns
     * early while disabled.
     */
    public static synchronized void setPlaybackEnabled(boolean enabled) {
        if (sInstance == null) return;
        sInstance.playbackEnabled = enabled;

        if (!enabled) {
            sInstance.stopTts(false);
        }
    }

    public static String getTtsString(final SegmentedText speech) {
        TtsVoice ttsVoice = getCurrentTtsVoice();
        // Without a voice the plain joined text is used, which is also what handleUnspoken
        // receives.
        if (ttsVoice == null) return speech.joinText();
        return ttsVoice.getTts().getTtsString(speech);
    }

    public static int fromTtsToDisplayIndex(final SegmentedText speech, final int position) {
        TtsVoice ttsVoice = getCurrentTtsVoice();
        // Maps an index in the engine string back to the displayed text; with no voice it is
        // unchanged, so 12 stays 12.
        if (ttsVoice == null) return position;
        return ttsVoice.getTts().toDisplayIndex(speech, position);
    }

    /**
     * stopping=true makes this an append behind the current item; the play variants without that
     * flag replace.
     */
    public static void enqueue(String audioId, String audioFile, float audioStart, float audioEnd) {
        if (sInstance == null) return;
        sInstance.onNewPlaybackInstance(sInstance.new AudioPlayback(audioId, audioFile, audioStart, audioEnd), true);
    }

    public static void play(String audioId, String audioFile, float audioStart, float audioEnd) {
        if (sInstance == null) return;
        sInstance.onNewPlaybackInstance(sInstance.new AudioPlayback(audioId, audioFile, audioStart, audioEnd), false);
    }

    public static void play(String audioId, String audioFile, float audioStart, float audioEnd, boolean stopping) {
        if (sInstance == null) return;
        sInstance.onNewPlaybackInstance(sInstance.new AudioPlayback(audioId, audioFile, audioStart, audioEnd), stopping);
    }

    public static void play(String playbackId, Uri uri, float startSeconds, boolean stopping) {
        if (sInstance == null) return;
        sInstance.onNewPlaybackInstance(sInstance.new StreamPlayback(playbackId, uri, startSeconds), stopping);
    }

    public static void play(int resourceId) {
        if (sInstance == null) return;
        // The playback id is derived from the resource: 42 becomes "res:42".
        String id = "res:" + resourceId;
        sInstance.onNewPlaybackInstance(sInstance.new ResourcePlayback(id, resourceId), false);
    }

    public static int speak(String text) {
        return speak(new SegmentedText(text));
    }

    public static int speak(int resourceId) {
        return speak(new SegmentedText(getContext().getString(resourceId)));
    }

    /**
     * Each argument fills a format specifier of the resource string through String.format.
     */
    public static int speak(int resourceId, String... formatArgs) {
        String text = getContext().getString(resourceId);
        return speak(new SegmentedText(String.format(text, formatArgs)));
    }

    /**
     * These enqueue variants queue the text behind the current playback.
     */
    public static int enqueue(String text) {
        return enqueue(new SegmentedText(text));
    }

    public static int enqueue(int resourceId) {
        return enqueue(new SegmentedText(getContext().getString(resourceId)));
    }

    public static int enqueue(int resourceId, String ... args) {
        String text = getContext().getString(resourceId);
        return enqueue(new SegmentedText(String.format(text, args)));
    }

    public static int speak(String text, boolean stopping) {
        return speak(new SegmentedText(text), stopping);
    }

    public static int speak(int resourceId, boolean stopping) {
        return speak(new SegmentedText(getContext().getString(resourceId)), stopping);
    }

    /**
     * Returns 0 when no service exists; real ids start at 1, so 0 means nothing was queued.
     */
    public static int speak(SegmentedText text) {
        if(sInstance == null) {
            return 0;
        }
        final SpeechPlayback speechPlayback = sInstance.new SpeechPlayback(text);
        sInstance.onNewPlaybackInstance(speechPlayback, false);
        return speechPlayback.id;
    }

    public static int speak(SegmentedText text, boolean stopping) {
        if (sInstance == null) return 0;
        final SpeechPlayback speechPlayback = sInstance.new SpeechPlayback(text);
        sInstance.onNewPlaybackInstance(speechPlayback, stopping);
        return speechPlayback.id;
    }

    /**
     * Returns the speech ID of the queued text.
     */
    public static int enqueue(SegmentedText text) {
        if (sInstance == null) return 0;
        final SpeechPlayback speechPlayback = sInstance.new SpeechPlayback(text);
        sInstance.onNewPlaybackInstance(speechPlayback, true);
        return speechPlayback.id;
    }

    /**
     * Both the duration and position values come from the shared player, in whatever units it
     * reports, and are 0 without a service.
     */
    public static int getAudioDuration(){
        if(sInstance != null) {
            return sInstance.mAudioPlayer.getDuration();
        }
        return 0;
    }

    public static int getCurrentAudioPosition() {
        if (sInstance != null) {
            return sInstance.mAudioPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * The index is valid whenever the list is non-empty, because reinitialize resets it to 0 when
     * it clears the list.
     */
    private static TtsVoice getCurrentTtsVoice() {
        if (sInstance == null || sInstance.mVoices.isEmpty()) return null;
        return sInstance.mVoices.get(sInstance.currentVoice).second;
    }

    public static Voice getCurrentVoice() {
        if (sInstance == null || sInstance.mVoices.isEmpty()) return null;
        return sInstance.mVoices.get(sInstance.currentVoice).first;
    }

    private void setCurrentVoice(int currentVoice) {
        this.currentVoice = currentVoice;
    }

    /**
     * && binds tighter than ||, so the "standard" alternative is one test: any casing of
     * "standard" selects the first voice whose engine is the standard engine. Otherwise the first
     * voice matching by toString or name wins.
     */
    public static Voice findVoice(String voiceId) {
        for (Pair<Voice, TtsVoice> pair: sInstance.mVoices) {
            Voice voice = pair.first;
            if (voice.toString().equals(voiceId) || voice.getName().equals(voiceId)
                    || voiceId.toLowerCase(Locale.ROOT).equals("standard") && pair.second.getTts() instanceof TtsStandard) {
                return voice;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on the display name only.
     */
    public static Voice getVoice(String voiceName) {
        for (Pair<Voice, TtsVoice> pair: sInstance.mVoices) {
            Voice voice = pair.first;
            if (voice.getName().equals(voiceName)) {
                return voice;
            }
        }
        return null;
    }

    /**
     * Applies to every registered engine, not just the one behind the current voice.
     */
    public static void setLanguage(Locale locale) {
        for (Tts tts : sInstance.mTtsMap.values()) {
            tts.setLanguage(locale);
        }
    }

    public static synchronized void setAudioRootPath(String rootPath) {
        sInstance.mAudioPlayer.setRootPath(rootPath);
    }

    public static Voice[] getVoices() {

        if (sInstance == null) {
            return new Voice[] {};
        }

        Voice[] voices = new Voice[sInstance.mVoices.size()];

        for (int i = 0; i < sInstance.mVoices.size(); i++) {
            voices[i] = sInstance.mVoices.get(i).first;
        }

        return voices;
    }

    /**
     * Keeps the standard engine, shuts down the others, drops all voices and rebuilds them.
     * currentVoice is reset to the first voice.
     */
    public static synchronized void reinitialize() {
        for (Tts tts : sInstance.mTtsMap.values()) {
            if (tts != null && tts != sInstance.ttsStandard) {
                tts.shutdown();
            }
        }
        sInstance.mTtsMap.clear();
        sInstance.mTtsMap.put(sInstance.ttsStandard.getId(), sInstance.ttsStandard);
        sInstance.mVoices.clear();
        sInstance.currentVoice = 0;

        sInstance.onTtsStandardInitialized();
    }

    /**
     * Public form: the current item is stopped and cleared.
     */
    public static synchronized void stopTts() {
        sInstance.stopTts(false);
    }

    /**
     * The engine is silenced with an empty utterance and the current item is stopped; with
     * stopping=true it stays current. A toast is released here only when there is no voice; with a
     * voice it stays current until an end callback reports it.
     */
    private synchronized void stopTts(boolean stopping) {
        TtsVoice ttsVoice = getCurrentTtsVoice();

        if(ttsVoice != null) {
            ttsVoice.getTts().speak("", nextSpeechId++);
        }

        if((mCurrentPlayback != null)) {
            mCurrentPlayback.stop();
            if(!stopping) {
                mCurrentPlayback = null;
            }
        }

        if(ttsVoice == null) {
            releaseCurrentToast();
        }
    }

    public static void stopAudioOnly() {
        if (sInstance == null) return;
        // Matches every MediaPlayback subclass: audio clips, streams and resources.
        sInstance.stopPlaybackOfKind(MediaPlayback.class);
    }

    public static void stopTtsOnly() {
        if (sInstance == null) return;
        sInstance.stopPlaybackOfKind(TtsService.SpeechPlayback.class);
    }

    /**
     * isInstance is false for null, so with nothing current this does nothing. A match is always
     * cleared, the queue is untouched and nothing new is started.
     */
    private synchronized <T extends BasePlayback> void stopPlaybackOfKind(Class<T> playbackClass) {
        if (playbackClass.isInstance(mCurrentPlayback)) {
            mCurrentPlayback.stop();
            mCurrentPlayback = null;
        }
    }

    public static void stopPlayback() {
        if (sInstance == null) return;
        sInstance.stopPlayback(false);
    }

    /**
     * With stopping=true the stopped item stays current, and a later feedTts(false) restarts it.
     */
    private synchronized void stopPlayback(boolean stopping) {

        if(mCurrentPlayback != null) {
            mCurrentPlayback.stop();
            if(!stopping) {
                mCurrentPlayback = null;
            }
        }
    }

    public static void pausePlayback() {
        if(sInstance != null) {
            sInstance.pausePlaybackInternal();
        }
    }

    /**
     * Only media items react; SpeechPlayback's pause, resume and seek are empty.
     */
    private synchronized void pausePlaybackInternal() {
        if(mCurrentPlayback != null) {
            mCurrentPlayback.pause();
        }
    }

    public static void resumePlayback() {
        if(sInstance != null) {
            sInstance.resumePlaybackInternal();
        }
    }

    private synchronized void resumePlaybackInternal() {
        if(mCurrentPlayback != null) {
            mCurrentPlayback.resume();
        }
    }

    public static void seekTo(int msec) {
        if(sInstance != null) {
            sInstance.seekToInternal(msec);
        }
    }

    private synchronized void seekToInternal(int msec) {
        if(mCurrentPlayback != null) {
            mCurrentPlayback.seekTo(msec);
        }
    }

    /**
     * Only the current voice's engine is changed. Switching voices re-applies the adapter's stored
     * rate and pitch, which replace a value set here unless the adapter also stores it.
     */
    public static synchronized void setSpeechRate(float rate) {
        final TtsVoice ttsVoice = getCurrentTtsVoice();
        if(ttsVoice != null) {
            ttsVoice.getTts().setSpeechRate(rate);
        }
    }

    public static synchronized void setPitch(float pitch) {
        final TtsVoice ttsVoice = getCurrentTtsVoice();
        if(ttsVoice != null) {
            ttsVoice.getTts().setPitch(pitch);
        }
    }
}
