/*
 * Drives sentence-by-sentence text-to-speech over a Document and keeps the on-screen highlight in
 * step. setPos moves the current position and schedules a highlight or clear on the main thread;
 * while reading, it also stops speech, speaks the whole sentence at that position and stores the
 * first character of the next sentence. When TtsService reports the utterance finished, onTextEnd
 * moves to that stored position, or reports end of text when it equals the current one, so reading
 * continues sentence after sentence. startReading registers this object with TtsService and
 * stopReading unregisters it. The methods that change state are synchronized on this object.
 */
package se.synenia.media.reader.reader;

import android.text.style.URLSpan;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.widget.ReaderTextView;
import se.synenia.tts.TtsService;
import se.synenia.tts.TtsTextEndListener;
import se.synenia.tts.TtsWordPosListener;

import timber.log.Timber;

public class Reader implements TtsTextEndListener, TtsWordPosListener {

    /**
     * The current character; starts at the beginning of a new, separate Document until reset or
     * setPos gives a real position.
     */
    private CharacterPointer pos = new Document().beginningOfDocument();

    private String currentUtterance = "";
    /**
     * Id returned by TtsService.speak for the utterance in progress; onTextEnd ignores ends of any
     * other id, so an utterance cut off by a newer setPos does not advance the position.
     */
    private int currentUtteranceId = 0;

    private boolean isReading = false;
    // checked by onTextEnd so that it does not interfere with a running setPos
    private boolean inSetPos = false;

    public synchronized void clearSelection() {
        textSelectCallback.clear();
    }

    /**
     * First character of the sentence after the one being spoken, set in setPos; onTextEnd moves
     * here when the utterance ends.
     */
    private CharacterPointer nextPos = pos;

    public static void doNothing() {
    }

    public interface TextSelectCallback {
        void clear();

        void select(CharacterPointer start);
    }

    /**
     * No-op callback used until reset supplies a real one.
     */
    private TextSelectCallback textSelectCallback = new TextSelectCallback() {
        public void clear() {
        }

        public void select(CharacterPointer theStart) {
        }
    };

    public interface EndOfTextListener {
        void onEndOfText();
    }

    private EndOfTextListener endOfTextListener = Reader::doNothing;

    /**
     * Static helpers like this one and clearTextSelection are what the lambdas posted through
     * Dispatch.async.main run, so callbacks run on the main thread.
     */
    public static void selectPointer(Reader reader, CharacterPointer start) {
        reader.selectInCallback(start);
    }

    private void selectInCallback(CharacterPointer start) {
        textSelectCallback.select(start);
    }

    public static void clearTextSelection(Reader reader) {
        reader.clearInCallback();
    }

    private void clearInCallback() {
        textSelectCallback.clear();
    }

    /**
     * Clears the old callback's highlight before swapping callbacks; setPos with doReadOneSentence
     * true then clears the highlight when not reading, or starts the sentence at position when
     * reading.
     */
    public synchronized void reset(CharacterPointer position, TextSelectCallback textSelectCallback, EndOfTextListener textEndListener) {
        this.currentUtterance = "";
        this.textSelectCallback.clear();
        this.textSelectCallback = textSelectCallback;
        this.endOfTextListener = textEndListener;
        Objects.toString(position);
        Timber.d(Objects.toString(position));
        setPos(position, true);
    }

    private void endOfText() {
        endOfTextListener.onEndOfText();
    }

    public static void notifyEndOfText(Reader reader) {
        reader.endOfText();
    }

    /* onTextEnd is called when text-to-speech has completed reading an utterance.
       If we are not reading or are in setPos we do nothing. If we are reading and not in setPos
       we set the text to speech at the next unread text, or report the end of the text.
    */

    @Override
    public synchronized void onTextEnd(String endedText, int endedTextId, boolean isError) {
        // Because onTextEnd and setPos lock the same object, onTextEnd can only see inSetPos true
        // when TtsService calls it on the same thread from inside setPos.
        if (currentUtteranceId == endedTextId && !isError && isReading && !inSetPos) {
            // nextPos equal to pos is taken as the end of the text.
            if (!nextPos.equals(pos)) {
                setPos(nextPos, false);
            } else {
                Dispatch.async.main(() -> notifyEndOfText(this));
            }
        }
    }

    @Override
    public void onWordPos(int wordStart, int wordEnd) {
    }

    public synchronized void setPos(CharacterPointer newPos, boolean doReadOneSentence) {
        inSetPos = true;
        try {
            pos = newPos;

            // Cleared only when idle and called with doReadOneSentence; every other call
            // highlights the sentence containing newPos.
            if (!isReading && doReadOneSentence) {
                Dispatch.async.main(() -> clearTextSelection(this));
            } else {
                Dispatch.async.main(() -> selectPointer(this, newPos));
            }
            // When idle, only the position and highlight change and nothing is spoken.
            if (!isReading) return;
            // Stops the current utterance first so two sentences never play at once; its end
            // callback carries the old id and is ignored.
            TtsService.stopTtsOnly();
            SentencePointer currentSentencePointer = Document.sentenceOf(newPos);
            // The whole sentence is spoken, starting from its first character and not from newPos.
            currentUtterance = currentSentencePointer.textInRange(0, currentSentencePointer.length());
            nextPos = Document.firstCharacterOf(currentSentencePointer.next());
            // Stored before returning, so a later onTextEnd for this utterance matches the id.
            currentUtteranceId = TtsService.speak(currentUtterance, false);
        } finally {
            inSetPos = false;
        }
    }

    /**
     * Re-applies the current position; while reading this restarts the current sentence from its
     * beginning.
     */
    public synchronized void resetPos() {
        Timber.d(Objects.toString(pos));
        setPos(pos, false);
    }

    /**
     * Listeners are added before setPos starts speaking, so the end of the first utterance is
     * delivered here.
     */
    public synchronized void startReading() {
        isReading = true;
        TtsService.addTextEndListener(this);
        TtsService.addWordPosListener(this);
        setPos(pos, false);
    }

    public boolean isReading() {
        return isReading;
    }

    /**
     * pos is kept, so a later startReading() resumes at the sentence containing it.
     */
    public synchronized void stopReading() {
        TtsService.stopTtsOnly();
        isReading = false;
        TtsService.removeTextEndListener(this);
        TtsService.removeWordPosListener(this);
        currentUtterance = "";
    }

    public static class UrlSpanClickedEvent {
    }

    /**
     * characterPosition counts characters from the start of the whole document.
     */
    public synchronized void startReading(int characterPosition) {
        currentUtterance = "";
        textSelectCallback.clear();
        isReading = true;
        TtsService.addTextEndListener(this);
        TtsService.addWordPosListener(this);
        Timber.d(String.valueOf(characterPosition));
        setPos(Document.documentOf(pos).characterAtPositionInDocument(characterPosition), false);
    }

    /**
     * Turns a fragment index and an offset within that fragment into a document position; an
     * offset past the fragment's end is clamped to its last character (length 10, offset 12 gives
     * 9). If the offset falls inside a link span of the fragment, the link's click runs instead of
     * moving the position.
     */
    public synchronized void goToCharacter(int fragment, int offset) {
        Document t = Document.documentOf(pos);
        FragmentPointer p = t.fragmentAtIndex(fragment);
        int characterPosition = Document.positionInDocument(p);
        offset = (offset >= p.length()) ? p.length() - 1 : offset;

        int documentPosition = characterPosition + offset;
        DocumentFragment cachedData = p.fragment();
        if (cachedData != null) {
            Map<URLSpan, int[]> urlSpans = cachedData.getUrlSpans();
            Set<URLSpan> keySet = urlSpans.keySet();
            for (URLSpan urlSpan : keySet) {
                final int[] spanOffset = urlSpans.get(urlSpan);
                // Span bounds are compared inclusively at both ends, so an offset equal to the end
                // index still counts as inside the link.
                if (spanOffset != null && offset >= spanOffset[0] && offset <= spanOffset[1]) {
                    //Fire URLSpan logic
                    ReaderTextView targetTextView = t.textViewAtPositionInDocument(documentPosition).textView();
                    if (targetTextView != null) {
                        //Kill reading before handling url span
                        stopReading();
                        urlSpan.onClick(targetTextView);
                        EventBus.getDefault().post(new UrlSpanClickedEvent());
                    }
                    // Returns even when no view was found for the link, so the position stays
                    // unchanged.
                    return;
                }
            }
        }

        setPos(t.characterAtPositionInDocument(documentPosition), false);
    }

}
