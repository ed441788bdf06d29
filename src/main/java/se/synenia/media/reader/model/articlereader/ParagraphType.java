/*
 * Maps paragraph style names to paragraph kinds, each holding the factory that builds its
 * fragment. fromName turns a lowercase name into a constant, falling back to INVALID for any name
 * it does not know. getFragmentFactory then hands out that constant's factory. Most constants
 * build a FragmentParagraph tagged with a type; VIGNETTE uses its own factory class, and INVALID
 * has none.
 */
package se.synenia.media.reader.model.articlereader;

public enum ParagraphType {
    /**
     * getFragmentFactory returns null for this constant.
     */
    INVALID(null),
    HEADING1((paragraphString, textColor, context) ->
            new FragmentParagraph(ParagraphType.valueOf("HEADING1"), paragraphString, textColor)),
    HEADING2((paragraphString, textColor, context) ->
            new FragmentParagraph(ParagraphType.valueOf("HEADING2"), paragraphString, textColor)),
    HEADING3((paragraphString, textColor, context) ->
            new FragmentParagraph(ParagraphType.valueOf("HEADING3"), paragraphString, textColor)),
    HEADING4((paragraphString, textColor, context) ->
            new FragmentParagraph(ParagraphType.valueOf("HEADING4"), paragraphString, textColor)),
    HEADING5((paragraphString, textColor, context) ->
            new FragmentParagraph(ParagraphType.valueOf("HEADING5"), paragraphString, textColor)),
    HEADING6((paragraphString, textColor, context) ->
            new FragmentParagraph(ParagraphType.valueOf("HEADING6"), paragraphString, textColor)),
    LEAD((paragraphString, textColor, context) ->
            new FragmentParagraph(ParagraphType.valueOf("LEAD"), paragraphString, textColor)),
    BODY((paragraphString, textColor, context) ->
            new FragmentParagraph(ParagraphType.valueOf("BODY"), paragraphString, textColor)),
    BYLINE((paragraphString, textColor, context) ->
            new FragmentParagraph(ParagraphType.valueOf("BYLINE"), paragraphString, textColor)),
    /**
     * Only constant whose fragment comes from a dedicated factory class instead of a
     * FragmentParagraph lambda.
     */
    VIGNETTE(new VignetteFragmentFactory()),
    QUOTE((paragraphString, textColor, context) ->
            new FragmentParagraph(ParagraphType.valueOf("QUOTE"), paragraphString, textColor)),
    CAPTION((paragraphString, textColor, context) ->
            new FragmentParagraph(ParagraphType.BODY, paragraphString, textColor));

    private final FragmentFactory fragmentFactory;

    ParagraphType(FragmentFactory fragmentFactory) {
        this.fragmentFactory = fragmentFactory;
    }

    public static ParagraphType fromName(String name) {
        // Matching is exact and case-sensitive: "heading1" gives HEADING1, but "Heading1" gives
        // INVALID. A null name makes the String switch throw NullPointerException.
        switch (name) {
            case "heading1":
                return HEADING1;
            case "heading2":
                return HEADING2;
            case "heading3":
                return HEADING3;
            case "heading4":
                return HEADING4;
            case "heading5":
                return HEADING5;
            case "heading6":
                return HEADING6;
            case "lead":
                return LEAD;
            case "body":
                return BODY;
            case "byline":
                return BYLINE;
            case "vignette":
                return VIGNETTE;
            case "quote":
                return QUOTE;
            case "caption":
                return CAPTION;
            default:
                return INVALID;
        }
    }

    public FragmentFactory getFragmentFactory() {
        return fragmentFactory;
    }
}
