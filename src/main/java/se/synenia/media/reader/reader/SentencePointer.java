/*
 * Points at one sentence by three indices into the document. It resolves them on each call and
 * walks forward with next(). The empty pointer (fragment -1) answers length 0, empty text and
 * range [0, 0). Equality is by document identity and indices, so two pointers built apart from
 * each other at the same sentence are equal.
 */
package se.synenia.media.reader.reader;

/** Points at one sentence of a document; fragment -1 is the empty sentence of an empty document. */
public class SentencePointer {

    final Document document;
    final int fragment;
    final int textView;
    final int sentence;

    SentencePointer(Document document, int fragment, int textView, int sentence) {
        this.document = document;
        this.fragment = fragment;
        this.textView = textView;
        this.sentence = sentence;
    }

    private SentenceLevel level() {
        // Indices other than the fragment -1 are trusted. An index past its array throws.
        return fragment < 0 ? null : document.children[fragment].children[textView].children[sentence];
    }

    public int length() {
        SentenceLevel level = level();
        return level != null ? level.length() : 0;
    }

    public String text() {
        SentenceLevel level = level();
        return level != null ? level.text() : "";
    }

    public String textInRange(int start, int end) {
        // Offsets count within this sentence's text, not within the text view or the document.
        return text().substring(start, end);
    }

    /** The sentence's range in its text view's text. */
    public Range range() {
        SentenceLevel level = level();
        return level != null ? level.content() : new Range(0, 0);
    }

    /** The following sentence of the document, or this one when it is the last. */
    public SentencePointer next() {
        if (fragment < 0) {
            return this;
        }
        int s = sentence + 1;
        // Searches from the current text view onward, skipping text views without sentences.
        // Example: sentence 2 of a view with 3 sentences gives s = 3, which is not below 3, so s
        // becomes 0 and the next view's first sentence is tried.
        for (int f = fragment; f < document.children.length; f++) {
            TextViewLevel[] textViews = document.children[f].children;
            for (int t = f == fragment ? textView : 0; t < textViews.length; t++) {
                if (s < textViews[t].children.length) {
                    return new SentencePointer(document, f, t, s);
                }
                s = 0;
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SentencePointer)) return false;
        SentencePointer that = (SentencePointer) o;
        return document == that.document && fragment == that.fragment && textView == that.textView && sentence == that.sentence;
    }

    @Override
    public int hashCode() {
        // Uses the document's identity hash to match the identity comparison in equals.
        return ((System.identityHashCode(document) * 31 + fragment) * 31 + textView) * 31 + sentence;
    }
}
