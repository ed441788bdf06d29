/*
 * Points at one text view by fragment and view index into the document. It answers the shown
 * ReaderTextView, or null when there is none.
 */
package se.synenia.media.reader.reader;

import se.synenia.media.reader.widget.ReaderTextView;

/** Points at one text view of a document fragment. */
public class TextViewPointer {

    final Document document;
    final int fragment;
    final int textView;

    TextViewPointer(Document document, int fragment, int textView) {
        this.document = document;
        this.fragment = fragment;
        this.textView = textView;
    }

    /** The view, or null for a text shown in no view or a pointer outside the document. */
    public ReaderTextView textView() {
        // Both indices are checked, so the (-1, -1) pointers from Document give null instead of
        // throwing.
        if (fragment < 0 || fragment >= document.children.length
                || textView < 0 || textView >= document.children[fragment].children.length) {
            return null;
        }
        return document.children[fragment].children[textView].content();
    }
}
