/*
 * A callback that receives each text view of a fragment along with its parsed text and style.
 */
package se.synenia.media.reader.model.articlereader;

import android.text.Spanned;

import se.synenia.media.reader.model.ReaderParagraphStyle;
import se.synenia.media.reader.widget.ReaderTextView;

/** Visits the text views of a document fragment: index, text, paragraph style and view. */
public interface OnTextViewCallback {
    /**
     * textView can be null when FragmentParagraph had no context to build it.
     */
    void onTextView(int index, Spanned text, ReaderParagraphStyle style, ReaderTextView textView);
}
