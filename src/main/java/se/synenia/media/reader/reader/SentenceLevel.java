/*
 * A leaf of the reading tree whose text is cut from its parent text view's text.
 */
package se.synenia.media.reader.reader;

/** One sentence: a range of its text view's text. */
class SentenceLevel extends DocumentLevel<TextViewLevel, SentenceLevel, Range> {

    private final Range range;

    SentenceLevel(Range range) {
        // Sentences have no children, so the loops over children never go below this level.
        super(SentenceLevel.class, new SentenceLevel[0]);
        this.range = range;
    }

    @Override
    public int length() {
        return range.length();
    }

    @Override
    public String text() {
        // The parent is set when this sentence is placed in a text view level's children. The
        // range must lie inside that text, or substring throws.
        return parent.text().substring(range.start, range.end);
    }

    @Override
    public Range content() {
        return range;
    }
}
