/*
 * A fragment pointer that holds just a document and an index and looks the fragment up on each
 * call, so a bad index is never an error.
 */
package se.synenia.media.reader.reader;

import se.synenia.media.reader.model.articlereader.DocumentFragment;

/** Points at one fragment of a document; an index outside the document points at nothing. */
public class FragmentPointer {

    final Document document;
    final int index;

    FragmentPointer(Document document, int index) {
        this.document = document;
        this.index = index;
    }

    private FragmentLevel level() {
        // Outside the document, the lookups answer length 0 and a null fragment.
        return index >= 0 && index < document.children.length ? document.children[index] : null;
    }

    public int length() {
        FragmentLevel level = level();
        return level != null ? level.length() : 0;
    }

    public DocumentFragment fragment() {
        FragmentLevel level = level();
        return level != null ? level.content() : null;
    }
}
