/*
 * Highlights the sentence containing a character pointer by adding background and foreground color
 * spans to a copy of its text view's text and setting that copy back. select first clears the
 * previous highlight, then finds the view and sentence through Document, and adds spans only when
 * the subclass's isEnabled returns true and the sentence ends within the text. clear removes the
 * spans from the view last selected. The span objects are held as fields so that the same
 * instances can be removed later.
 */
package se.synenia.media.reader.reader;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import timber.log.Timber;

public abstract class BaseTextSelectCallback implements Reader.TextSelectCallback {

    /**
     * removeSpan matches span instances, not colors, so clear can only remove spans it holds in
     * these fields.
     */
    private final BackgroundColorSpan span1Bg = new BackgroundColorSpan(Color.rgb(0, 128, 255));
    private final BackgroundColorSpan span2Bg = new BackgroundColorSpan(Color.rgb(0, 64, 192));
    private final ForegroundColorSpan span1Fg = new ForegroundColorSpan(Color.rgb(255, 255, 255));
    private final ForegroundColorSpan span2Fg = new ForegroundColorSpan(Color.rgb(255, 255, 0));

    /**
     * Works on a copy because the text a TextView returns may not be editable.
     */
    private void setSpan(Object span, Range range) {
        SpannableStringBuilder str = new SpannableStringBuilder(currentTextView.getText());
        // Clearing first forces the view to take the new spannable; when the range is empty the
        // view gets its text back with no new span.
        currentTextView.setText("");
        if (range.start != range.end) {
            str.setSpan(span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        currentTextView.setText(str);
    }


    public abstract boolean isEnabled();

    /**
     * If setSpan throws for a range outside the text, the error is logged and the spans not yet
     * added stay off, so only the background may show.
     */
    private void setSpans(BackgroundColorSpan bgSpan, ForegroundColorSpan fgSpan, Range range) {
        try {
            setSpan(bgSpan, range);
            setSpan(fgSpan, range);
        } catch (IndexOutOfBoundsException e) {
            Timber.w(e);
        }
    }

    @Override
    public void clear() {
        // Nothing is highlighted before the first select.
        if (currentTextView == null) {
            return;
        }

        SpannableStringBuilder str = new SpannableStringBuilder(currentTextView.getText());
        if (str.length() > 0) {
            str.removeSpan(span1Bg);
            str.removeSpan(span1Fg);
            str.removeSpan(span2Bg);
            str.removeSpan(span2Fg);
        }

        // Same empty-then-set step as in setSpan, so the view takes the copy without the spans.
        currentTextView.setText("");

        currentTextView.setText(str);
    }

    /**
     * The view last passed to select; stays null when Document gives no view for the pointer,
     * which makes clear a no-op.
     */
    private TextView currentTextView = null;

    @Override
    public void select(CharacterPointer pointer) {
        // Runs while currentTextView still points at the old view, so the old view loses its
        // highlight before the field moves on.
        clear();

        currentTextView = Document.textViewOf(pointer).textView();
        if (currentTextView == null) {
            return;
        }
        final SentencePointer currentSentencePointer = Document.sentenceOf(pointer);
        Range currentSentenceRange = currentSentencePointer.range();

        // Skips highlighting when the sentence range reaches past the view's current text, for
        // example a range ending at 40 on a 35-character text.
        if (isEnabled() && currentSentenceRange.end <= currentTextView.getText().length()) {
            setSpans(span1Bg, span1Fg, currentSentenceRange);
        }
    }
}
