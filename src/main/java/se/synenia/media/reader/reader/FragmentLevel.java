/*
 * A fragment level of the reading tree, wrapping its DocumentFragment. The DocumentFragment is
 * null for a document made from plain text. Its length and text come only from its text views, in
 * order.
 */
package se.synenia.media.reader.reader;

import se.synenia.media.reader.model.articlereader.DocumentFragment;

/** One document fragment: the text views it shows, in order. */
class FragmentLevel extends DocumentLevel<Document, TextViewLevel, DocumentFragment> {

    private final DocumentFragment fragment;

    FragmentLevel(DocumentFragment fragment, TextViewLevel[] textViews) {
        super(TextViewLevel.class, textViews);
        this.fragment = fragment;
    }

    @Override
    public int length() {
        // The total length of its text views, the same sum Document uses to place later fragments.
        return offsetOf(children.length);
    }

    @Override
    public String text() {
        StringBuilder text = new StringBuilder();
        for (TextViewLevel textView : children) {
            text.append(textView.text());
        }
        return text.toString();
    }

    @Override
    public DocumentFragment content() {
        return fragment;
    }
}
