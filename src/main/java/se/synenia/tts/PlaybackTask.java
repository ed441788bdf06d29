/*
 * A Runnable that reports the end of one clip to the static handler of its playback.
 */
package se.synenia.tts;

/**
 * Runs the playback notification of an audio or stream playback, selected by kind.
 */
public final class PlaybackTask implements Runnable {

    public final int kind;
    public final TtsService.MediaPlayback playback;
    public final boolean flag;

    /**
     * The start argument becomes kind and error becomes flag. Kind 0 treats playback as an
     * AudioPlayback and any other value as a StreamPlayback; a playback of the wrong type fails
     * the cast.
     */
    public PlaybackTask(TtsService.MediaPlayback playback, boolean error, int start) {
        this.kind = start;
        this.playback = playback;
        this.flag = error;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                TtsService.AudioPlayback.runAudioClipEnd((TtsService.AudioPlayback) playback, flag);
                return;
            default:
                TtsService.StreamPlayback.runStreamClipEnd((TtsService.StreamPlayback) playback, flag);
        }
    }
}
