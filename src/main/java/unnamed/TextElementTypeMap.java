/*
 * Maps each TextElementType ordinal to a switch case number, from Paragraph as 1 through String as
 * 7; slots for absent constants stay 0.
 */
package unnamed;

public abstract class TextElementTypeMap {
    public static final int[] $SwitchMap$unnamed$TextElementType;

    static {
        int[] map = new int[TextElementType.values().length];
        // Separate NoSuchFieldError guards keep one missing constant from stopping the rest, and
        // sizing the array to values().length gives each ordinal a slot.
        try {
            map[TextElementType.Paragraph.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[TextElementType.Span.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[TextElementType.VerbatimTts.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[TextElementType.Url.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[TextElementType.Link.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[TextElementType.Clickable.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            map[TextElementType.String.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$TextElementType = map;
    }
}
