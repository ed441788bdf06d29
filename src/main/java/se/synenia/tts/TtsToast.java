/*
 * A spoken notice handed to TtsService. It carries its text, given directly or loaded from a
 * string resource with optional format arguments, plus an optional prefix sound resource id, a
 * hard-interrupt flag and optional user data. The post helpers queue the notice through postToast
 * and return at once. The send helpers pass it to sendToast and block the caller until release is
 * called on it or a ten-second timer gives up. release runs any done callback on the main thread
 * and wakes a blocked sender. The Interrupt variants set the hard-interrupt flag; all other
 * helpers leave it false.
 */
package se.synenia.tts;

import android.os.Handler;
import android.os.Looper;

import java.security.InvalidParameterException;
import java.util.concurrent.Semaphore;

public class TtsToast {
    private final int                       mPrefixSoundResourceId;
    private final String                    mUtterance;
    final boolean                           mHardInterrupt;
    private final Object                    mUserData;
    private boolean                         mPlayWhenDisabled = false;
    /**
     * Set only by send. It is null for posted toasts, so release then has no one to wake.
     */
    private Semaphore                       semaphore = null;
    /**
     * Null until setOnDoneCallback receives a non-null runnable; later calls chain onto it.
     */
    private Runnable                        onDoneCallback = null;

    public static void postInterrupt(String utterance) {
        postInterrupt(utterance, null);
    }

    public static void sendInterrupt(String utterance) {
        TtsToast toast = new TtsToast(true, utterance, null);
        send(toast);
    }

    /**
     * The fields are assigned first, but a null utterance still throws InvalidParameterException,
     * so no object is returned.
     */
    public TtsToast(boolean hardInterrupt, String utterance, Object userData) {
        mPrefixSoundResourceId = 0;
        mUtterance = utterance;
        mUserData = userData;
        mHardInterrupt = hardInterrupt;
        if (utterance == null) {
            throw new InvalidParameterException();
        }
    }

    public TtsToast(boolean hardInterrupt, int utteranceResourceId) {
        this(hardInterrupt, 0, utteranceResourceId);
    }

    /**
     * The shorter overloads pass 0 as the prefix id. The text is loaded through TtsService's
     * context, so that context must be available when the toast is built.
     */
    public TtsToast(boolean hardInterrupt, int prefixSoundResourceId, int utteranceResourceId) {
        mPrefixSoundResourceId = prefixSoundResourceId;
        mUtterance = TtsService.getContext().getString(utteranceResourceId);
        mHardInterrupt = hardInterrupt;
        mUserData = null;
        if (mUtterance == null) {
            throw new InvalidParameterException();
        }
    }

    public TtsToast(boolean hardInterrupt, int utteranceResourceId, String... formatArgs) {
        this(hardInterrupt, 0, utteranceResourceId, formatArgs);
    }

    /**
     * The format arguments fill the resource's placeholders; for example, a pattern "%s left" with
     * "3" gives "3 left".
     */
    public TtsToast(boolean hardInterrupt, int prefixSoundResourceId, int utteranceResourceId, String... formatArgs) {
        mPrefixSoundResourceId = prefixSoundResourceId;
        mUtterance = String.format(TtsService.getContext().getString(utteranceResourceId), formatArgs);
        mHardInterrupt = hardInterrupt;
        mUserData = null;
    }

    public int getPrefixSoundResourceId() {
        return mPrefixSoundResourceId;
    }

    public Object getUserData() {
        return mUserData;
    }

    public String getUtterance() {
        return mUtterance;
    }

    public boolean playWhenDisabled() {
        return mPlayWhenDisabled;
    }

    public void post() {
        post(this);
    }

    private static void post(TtsToast toast, Runnable onDoneCallback) {
        TtsService ttsService = TtsService.getTtsService();
        ttsService.postToast(toast, onDoneCallback);
    }

    private static void post(TtsToast toast) {
        TtsService ttsService = TtsService.getTtsService();
        ttsService.postToast(toast);
    }
    
    public void release() {
        if (onDoneCallback != null) {
            // Posted to the main looper, so the callback runs on the main thread whichever thread
            // calls release.
            new Handler(Looper.getMainLooper()).post(onDoneCallback);
        }
        if (semaphore != null) {
            semaphore.release();
        }
    }

    public void send() {
        send(this);
    }

    public void setOnDoneCallback(Runnable run) {
        if (run == null) {
            return;
        }

        // Chaining keeps the order: setting A and then B makes the callback run A and then B.
        if (onDoneCallback == null) {
            onDoneCallback = run;
        } else {
            // Chain the new callback after the existing one.
            final Runnable previous = onDoneCallback;
            onDoneCallback = () -> {
                previous.run();
                run.run();
            };
        }
    }

    public void setPlayWhenDisabled(boolean enabled) {
        mPlayWhenDisabled = enabled;
    }

    @Override
    public String toString() {
        return "Toast: " + mUtterance;
    }

    public static void post(String utterance) {
        TtsToast toast = new TtsToast(false, utterance, null);
        post(toast);
    }

    public static void post(String utterance, Object userData) {
        TtsToast toast = new TtsToast(false, utterance, userData);
        post(toast);
    }

    /**
     * The callback is attached before posting, so a release that comes later cannot miss it.
     */
    public static void post(String utterance, Runnable onDoneCallback) {
        TtsToast toast = new TtsToast(false, utterance, null);
        toast.setOnDoneCallback(onDoneCallback);
        post(toast);
    }

    public static void post(int utteranceResourceId) {
        TtsToast toast = new TtsToast(false, utteranceResourceId);
        post(toast);
    }

    public static void post(int utteranceResourceId, String... formatArgs) {
        TtsToast toast = new TtsToast(false, utteranceResourceId, formatArgs);
        post(toast);
    }

    public static void post(int prefixSoundResourceId, int utteranceResourceId) {
        TtsToast toast = new TtsToast(false, prefixSoundResourceId, utteranceResourceId);
        post(toast);
    }

    public static void post(int prefixSoundResourceId, int utteranceResourceId, String... formatArgs) {
        TtsToast toast = new TtsToast(false, prefixSoundResourceId, utteranceResourceId, formatArgs);
        post(toast);
    }

    public static void postInterrupt(String utterance, Object userData) {
        TtsToast toast = new TtsToast(true, utterance, userData);
        post(toast);
    }

    public static void postInterrupt(String utterance, Runnable onDoneCallback) {
        TtsToast toast = new TtsToast(true, utterance, null);
        toast.setOnDoneCallback(onDoneCallback);
        post(toast);
    }

    public static void postInterrupt(int utteranceResourceId) {
        TtsToast toast = new TtsToast(true, utteranceResourceId);
        post(toast);
    }

    public static void postInterrupt(int utteranceResourceId, String... formatArgs) {
        TtsToast toast = new TtsToast(true, utteranceResourceId, formatArgs);
        post(toast);
    }

    public static void send(int utteranceResourceId) {
        TtsToast toast = new TtsToast(false, utteranceResourceId);
        send(toast);
    }

    public static void send(String utterance) {
        TtsToast toast = new TtsToast(false, utterance, null);
        send(toast);
    }

    public static void send(int prefixSoundResourceId, int utteranceResourceId) {
        TtsToast toast = new TtsToast(false, prefixSoundResourceId, utteranceResourceId);
        send(toast);
    }

    public static void send(int prefixSoundResourceId, int utteranceResourceId, String... formatArgs) {
        TtsToast toast = new TtsToast(false, prefixSoundResourceId, utteranceResourceId, formatArgs);
        send(toast);
    }

    public static void send(int utteranceResourceId, String... formatArgs) {
        TtsToast toast = new TtsToast(false, utteranceResourceId, formatArgs);
        send(toast);
    }

    public static void sendInterrupt(int utteranceResourceId) {
        TtsToast toast = new TtsToast(true, utteranceResourceId);        
        send(toast);
    }

    public static void sendInterrupt(int utteranceResourceId, String... formatArgs) {
        TtsToast toast = new TtsToast(true, utteranceResourceId, formatArgs);        
        send(toast);
    }

    private static void send(TtsToast toast) {
        // Created before sendToast, so a release that happens while sendToast is still running
        // leaves a permit that acquire then takes at once.
        toast.semaphore = new Semaphore(0);

        TtsService ttsService = TtsService.getTtsService();
        ttsService.sendToast(toast);

        // Releases the waiting sender after a timeout in case the toast is never released.
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(10000, 0);
            }
            catch (InterruptedException ignored) {}
            toast.semaphore.release();
        }, "TtsToast/EmergencyBreak");
        t.start();

        try {
            // An interrupt while waiting ends the wait early and is swallowed, so send can return
            // without any release.
            toast.semaphore.acquire();
        }
        catch (InterruptedException ignored) {}
    }
}
