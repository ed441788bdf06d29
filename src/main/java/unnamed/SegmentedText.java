/*
 * Text held as a list of segments, starting with one segment that wraps the constructor string.
 * joinText and toString both concatenate every segment's text in list order, so they return the
 * same string. A null segment text comes out as the word null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class SegmentedText {
    public final ArrayList<TextSegment> segments = new ArrayList<>();

    public SegmentedText(String str) {
        TextSegment segment = new TextSegment();
        segment.text = str;
        this.segments.add(segment);
    }

    public final String joinText() {
        StringBuilder sb = new StringBuilder();
        Iterator it = this.segments.iterator();
        while (it.hasNext()) {
            sb.append(((TextSegment) it.next()).text);
        }
        return sb.toString();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        Iterator it = this.segments.iterator();
        while (it.hasNext()) {
            sb.append(((TextSegment) it.next()).text);
        }
        return sb.toString();
    }
}
