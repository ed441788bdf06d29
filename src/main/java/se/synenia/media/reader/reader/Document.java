/*
 * Builds the reading tree from document fragments and maps absolute character positions to
 * pointers at fragments, text views and sentences. FragmentLevel, TextViewLevel and SentenceLevel
 * hold the text. The pointer classes hold only indices, so every lookup walks the tree again from
 * this document. Positions are summed from lengths on each call: startOf adds the lengths of all
 * earlier fragments and of the earlier text views in the fragment. The static helpers turn a
 * CharacterPointer into the pointers around it and back into a position.
 */
package se.synenia.media.reader.reader;

import android.text.SpannedString;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.model.articlereader.DocumentFragment;

/**
 * The text the reader reads aloud: fragments, their text views and the sentences in them. A
 * position in the document counts characters over all text views in order.
 */
public class Document extends DocumentLevel<Object, FragmentLevel, Void> {

    /**
     * An empty document: every position maps to the pointer with fragment -1, and every text view
     * lookup finds nothing.
     */
    public Document() {
        super(FragmentLevel.class, new FragmentLevel[0]);
    }

    public Document(DocumentFragment[] fragments) {
        super(FragmentLevel.class, levelsOf(fragments));
    }

    /** A document of one plain text, shown in no text view (a slideshow caption). */
    public Document(String text) {
        super(FragmentLevel.class, new FragmentLevel[]{
                new FragmentLevel(null, new TextViewLevel[]{new TextViewLevel(null, new SpannedString(text))})
        });
    }

    private static FragmentLevel[] levelsOf(DocumentFragment[] fragments) {
        // Each fragment becomes one FragmentLevel at the same index, so fragment indices in
        // pointers match the array passed in.
        FragmentLevel[] levels = new FragmentLevel[fragments.length];
        for (int i = 0; i < fragments.length; i++) {
            // One TextViewLevel per callback of forEachTextView, in callback order. When the
            // callback has no view, the span it passes in is the text.
            List<TextViewLevel> textViews = new ArrayList<>();
            // The text a view shows (trimmed by applySettings) is what a touch offset counts in.
            fragments[i].forEachTextView(null, (index, span, style, textView) -> textViews.add(
                    new TextViewLevel(textView, textView != null ? new SpannedString(textView.getText()) : span)));
            levels[i] = new FragmentLevel(fragments[i], textViews.toArray(new TextViewLevel[0]));
        }
        return levels;
    }

    @Override
    public int length() {
        // Summing up to children.length covers every fragment, so this is the position just past
        // the last character.
        return offsetOf(children.length);
    }

    @Override
    public String text() {
        // Fragment texts are joined in child order, the same order in which positions are counted.
        StringBuilder text = new StringBuilder();
        for (FragmentLevel fragment : children) {
            text.append(fragment.text());
        }
        return text.toString();
    }

    @Override
    public Void content() {
        return null;
    }

    /**
     * Example: fragments of lengths 10 and 20, with fragment 1 holding text views of lengths 5 and
     * 15, give startOf(1, 1) = 10 + 5 = 15.
     */
    int startOf(int fragment, int textView) {
        return offsetOf(fragment) + children[fragment].offsetOf(textView);
    }

    public CharacterPointer beginningOfDocument() {
        return characterAtPositionInDocument(0);
    }

    /**
     * The character at position, or the start of the next sentence when position falls between
     * sentences; past the end, the last character of the last sentence.
     */
    public CharacterPointer characterAtPositionInDocument(int position) {
        // Holds the sentence passed most recently, which is the answer when position lies past
        // every sentence.
        SentencePointer last = null;
        for (int f = 0; f < children.length; f++) {
            TextViewLevel[] textViews = children[f].children;
            for (int t = 0; t < textViews.length; t++) {
                int start = startOf(f, t);
                for (int s = 0; s < textViews[t].children.length; s++) {
                    Range range = textViews[t].children[s].content();
                    last = new SentencePointer(this, f, t, s);
                    // Text views and sentences are tried in order, and the first sentence ending
                    // after position wins. Example: a text view starting at 15 with sentences [0,
                    // 4) and [5, 9), position 19: 15 + 4 = 19 is not past 19, but 15 + 9 = 24 is,
                    // so the second sentence is taken.
                    if (start + range.end > position) {
                        // In the example above, 19 - 15 - 5 = -1 is clamped to 0. A position in
                        // the gap between sentences lands on the first character of the next one.
                        return new CharacterPointer(last, Math.max(0, position - start - range.start));
                    }
                }
            }
        }
        // No sentence anywhere in the document, so the result is the empty pointer at index 0.
        if (last == null) {
            return new CharacterPointer(new SentencePointer(this, -1, -1, -1), 0);
        }
        // A position at or past the end lands on the last character of the last sentence.
        return new CharacterPointer(last, last.length() - 1);
    }

    public FragmentPointer fragmentAtIndex(int index) {
        // The index is not checked here; FragmentPointer treats an index outside the document as
        // pointing at nothing.
        return new FragmentPointer(this, index);
    }

    public TextViewPointer textViewAtPositionInDocument(int position) {
        for (int f = 0; f < children.length; f++) {
            for (int t = 0; t < children[f].children.length; t++) {
                // Picks the first text view whose end lies after position, so a position on a
                // boundary belongs to the later view.
                if (startOf(f, t) + children[f].children[t].length() > position) {
                    return new TextViewPointer(this, f, t);
                }
            }
        }
        // Past the end, or in an empty document: the pointer's textView() returns null.
        return new TextViewPointer(this, -1, -1);
    }

    public static Document documentOf(CharacterPointer pointer) {
        return pointer.sentencePointer.document;
    }

    public static SentencePointer sentenceOf(CharacterPointer pointer) {
        return pointer.sentencePointer;
    }

    public static TextViewPointer textViewOf(CharacterPointer pointer) {
        SentencePointer sentence = pointer.sentencePointer;
        // For the empty-document sentence this gives indices (-1, -1), which
        // TextViewPointer.textView() maps to null.
        return new TextViewPointer(sentence.document, sentence.fragment, sentence.textView);
    }

    public static FragmentPointer fragmentOf(CharacterPointer pointer) {
        SentencePointer sentence = pointer.sentencePointer;
        return new FragmentPointer(sentence.document, sentence.fragment);
    }

    public static CharacterPointer firstCharacterOf(SentencePointer sentence) {
        return new CharacterPointer(sentence, 0);
    }

    public static int positionInDocument(CharacterPointer pointer) {
        SentencePointer sentence = pointer.sentencePointer;
        // The empty-document pointer has no text view to count from and sits at position 0.
        if (sentence.fragment < 0) {
            return 0;
        }
        // Inverse of characterAtPositionInDocument for positions inside sentences. In the example
        // above, the pointer found for 19 gives back 15 + 5 + 0 = 20, the start of that sentence.
        return sentence.document.startOf(sentence.fragment, sentence.textView) + sentence.range().start + pointer.index;
    }

    public static int positionInDocument(FragmentPointer pointer) {
        Document document = pointer.document;
        // The index is clamped first. Example: with 3 fragments, index 7 gives the document length
        // and index -2 gives 0.
        return document.offsetOf(Math.max(0, Math.min(pointer.index, document.children.length)));
    }
}
