/*
 * Turns a content node's type name into a paragraph type before building a regular paragraph.
 */
package se.synenia.media.reader.model.articlereader;

/** A "text" content node: a paragraph whose type is named by the node; unknown names read as body text. */
public class FragmentText extends FragmentParagraph {

    public FragmentText(String type, String text, int paragraphIndex) {
        super(typeOf(type), text, paragraphIndex);
    }

    private static ParagraphType typeOf(String type) {
        ParagraphType paragraphType = ParagraphType.fromName(type);
        // The INVALID result is swapped for BODY before the superclass derives its heading, byline
        // and vignette flags.
        return paragraphType == ParagraphType.INVALID ? ParagraphType.BODY : paragraphType;
    }
}
