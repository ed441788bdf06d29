/*
 * A Runnable that hands one text-start or toast-start event to the static notify method of its
 * listener list.
 */
package se.synenia.tts;

/**
 * Notifies a text start or toast start listener list, selected by kind.
 */
public final class ListenerStartTask implements Runnable {

    public final int kind;
    public final TtsService.ListenerList listenerList;
    public final String utterance;
    public final int utteranceId;

    /**
     * The id argument becomes kind: 0 notifies the text-start list and any other value the
     * toast-start list. listenerList must be of that subclass, or the cast in run throws
     * ClassCastException.
     */
    public ListenerStartTask(TtsService.ListenerList list, String utterance, int utteranceId, int id) {
        this.kind = id;
        this.listenerList = list;
        this.utterance = utterance;
        this.utteranceId = utteranceId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                TtsService.TextStartListenerList.runTextStartNotify((TtsService.TextStartListenerList) this.listenerList, this.utterance, this.utteranceId);
                break;
            default:
                TtsService.ToastStartListenerList.runToastStartNotify((TtsService.ToastStartListenerList) this.listenerList, this.utterance, this.utteranceId);
                break;
        }
    }
}
