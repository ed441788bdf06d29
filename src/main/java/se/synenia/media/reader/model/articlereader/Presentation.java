/*
 * The two display styles of a media container, parsed from a string.
 */
package se.synenia.media.reader.model.articlereader;

/** How a media container is shown: inline in the text column, or by default full width. */
public enum Presentation {
    INLINE,
    DEFAULT;

    /** "inline" (any case) gives INLINE; anything else, null included, gives DEFAULT. */
    public static Presentation fromString(String display) {
        // Calling equalsIgnoreCase on the literal keeps a null argument from throwing. For
        // example, "INLINE" gives INLINE and "full" gives DEFAULT.
        return "inline".equalsIgnoreCase(display) ? INLINE : DEFAULT;
    }
}
