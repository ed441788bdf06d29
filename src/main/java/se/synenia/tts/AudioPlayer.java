package se.synenia.tts;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Plays one sound at a time over the platform MediaPlayer: a stream from a uri, a part of a local
 * audio file, or a bundled raw resource. Starting a sound stops the one before; the end listener
 * is told whether the sound ended by itself (or failed) or was stopped.
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";

    /** Told once when the sound ends; stopping is true when stop() ended it. */
    public interface OnPlaybackEndListener {
        void onPlaybackEnd(boolean stopping);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean prepared = false;
    private OnPlaybackEndListener endListener;
    private Runnable clipEnd;
    private CountDownLatch ended;
    private String rootPath;

    public AudioPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Local audio files given by a relative path are read from under this folder. */
    public synchronized void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /** Streams the uri from startSeconds on. */
    public void play(Uri uri, float startSeconds, boolean offMainThread, OnPlaybackEndListener listener) {
        MediaPlayer mediaPlayer;
        synchronized (this) {
            mediaPlayer = newPlayer(listener);
            try {
                mediaPlayer.setDataSource(context, uri);
            } catch (Exception e) {
                Log.w(TAG, "Cannot play " + uri, e);
                finish(mediaPlayer, false);
                return;
            }
        }
        start(mediaPlayer, (int) (startSeconds * 1000), -1, offMainThread);
    }

    /** Plays the local file from audioStart to audioEnd seconds (to its end when audioEnd is not after audioStart). */
    public void play(String audioFile, float audioStart, float audioEnd, boolean offMainThread, OnPlaybackEndListener listener) {
        MediaPlayer mediaPlayer;
        synchronized (this) {
            mediaPlayer = newPlayer(listener);
            File file = new File(audioFile);
            if (!file.isAbsolute() && rootPath != null) {
                file = new File(rootPath, audioFile);
            }
            try {
                mediaPlayer.setDataSource(file.getPath());
            } catch (Exception e) {
                Log.w(TAG, "Cannot play " + file, e);
                finish(mediaPlayer, false);
                return;
            }
        }
        int endMillis = audioEnd > audioStart ? (int) ((audioEnd - audioStart) * 1000) : -1;
        start(mediaPlayer, (int) (audioStart * 1000), endMillis, offMainThread);
    }

    /**
     * Plays a bundled sound. Off the main thread the call waits until the sound has ended, so that
     * what is spoken after it follows it.
     */
    public void play(int resourceId, boolean offMainThread) {
        MediaPlayer mediaPlayer;
        synchronized (this) {
            mediaPlayer = newPlayer(null);
            try (AssetFileDescriptor descriptor = context.getResources().openRawResourceFd(resourceId)) {
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            } catch (Exception e) {
                Log.w(TAG, "Cannot play resource " + resourceId, e);
                finish(mediaPlayer, false);
                return;
            }
        }
        start(mediaPlayer, 0, -1, offMainThread);
    }

    public synchronized void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public synchronized void resume() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public synchronized void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        }
    }

    public synchronized void stop() {
        if (player != null) {
            finish(player, true);
        }
    }

    /** The length of the current sound in milliseconds, 0 while none is ready. */
    public synchronized int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    /** The play position in the current sound in milliseconds, 0 while none is ready. */
    public synchronized int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    private MediaPlayer newPlayer(OnPlaybackEndListener listener) {
        stop();
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        player = mediaPlayer;
        prepared = false;
        endListener = listener;
        ended = new CountDownLatch(1);
        return mediaPlayer;
    }

    private void start(MediaPlayer mediaPlayer, int startMillis, int lengthMillis, boolean waitForEnd) {
        final CountDownLatch ended = this.ended;
        mediaPlayer.setOnPreparedListener(mp -> {
            synchronized (AudioPlayer.this) {
                if (player != mp) {
                    return;
                }
                prepared = true;
                if (startMillis > 0) {
                    mp.seekTo(startMillis);
                }
                mp.start();
                if (lengthMillis > 0) {
                    clipEnd = () -> finish(mp, false);
                    handler.postDelayed(clipEnd, lengthMillis);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> finish(mp, false));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "Playback error " + what + "/" + extra);
            finish(mp, false);
            return true;
        });
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            Log.w(TAG, "Cannot prepare", e);
            finish(mediaPlayer, false);
            return;
        }
        if (waitForEnd) {
            try {
                ended.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private synchronized void finish(MediaPlayer mediaPlayer, boolean stopping) {
        if (player != mediaPlayer) {
            return;
        }
        if (clipEnd != null) {
            handler.removeCallbacks(clipEnd);
            clipEnd = null;
        }
        player = null;
        prepared = false;
        OnPlaybackEndListener listener = endListener;
        endListener = null;
        ended.countDown();
        try {
            mediaPlayer.release();
        } catch (Exception e) {
            Log.w(TAG, "Cannot release the player", e);
        }
        if (listener != null) {
            listener.onPlaybackEnd(stopping);
        }
    }
}
