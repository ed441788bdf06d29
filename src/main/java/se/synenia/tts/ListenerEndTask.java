/*
 * A Runnable that hands one text-end or toast-end event to the static notify method of its
 * listener list. The constructor stores id as kind, start as utteranceId and end as flag. Kind 0
 * takes the text path and any other value takes the toast path, and listenerList must be of the
 * matching subclass or the cast throws ClassCastException.
 */
package se.synenia.tts;

/**
 * Notifies a text end or toast end listener list, selected by kind.
 */
public final class ListenerEndTask implements Runnable {
    public final int kind;
    public final TtsService.ListenerList listenerList;
    public final String utterance;
    public final int utteranceId;
    public final boolean flag;

    public ListenerEndTask(TtsService.ListenerList list, String utterance, int start, boolean end, int id) {
        this.kind = id;
        this.listenerList = list;
        this.utterance = utterance;
        this.utteranceId = start;
        this.flag = end;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                TtsService.TextEndListenerList.runTextEndNotify((TtsService.TextEndListenerList) this.listenerList, this.utterance, this.utteranceId, this.flag);
                break;
            default:
                TtsService.ToastEndListenerList.runToastEndNotify((TtsService.ToastEndListenerList) this.listenerList, this.utterance, this.utteranceId, this.flag);
                break;
        }
    }
}
