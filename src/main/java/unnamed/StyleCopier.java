/*
 * Merges optional overrides into a ParagraphStyle. Each argument has its own unset marker:
 * Integer.MIN_VALUE for textAlign, textDirection and hyphens, 0 for lineBreak, null for the object
 * arguments, and, for lineHeight, no bits set under 0xff00000000. copyWith first checks that every
 * argument is unset or equal to the current value; only when one differs does it build a new
 * style, filling each unset argument from the original.
 */
package unnamed;

public abstract class StyleCopier {
    public static final int defaultStyleFlag = 0;
    /**
     * Set once from TextUnits.DEFAULT during class initialisation.
     */
    public static final long defaultSpacing;

    static {
        TextUnitKind[] unitKinds = TextUnits.KINDS;
        defaultSpacing = TextUnits.DEFAULT;
    }

    // Returns the style itself when nothing would change, otherwise a copy with every unset argument taken from it.
    public static final ParagraphStyle copyWith(ParagraphStyle paragraphStyle, int textAlign, int textDirection, long lineHeight, TextIndent textIndent, PlatformParagraphStyle platformStyle, LineHeightStyle lineHeightStyle, int lineBreak, int hyphens, TextMotion textMotion) {
        TextIndent mergedTextIndent = textIndent;
        PlatformParagraphStyle mergedPlatformStyle = platformStyle;
        LineHeightStyle mergedLineHeightStyle = lineHeightStyle;
        TextMotion mergedTextMotion = textMotion;
        // The nested checks stop at the first argument that is set and differs, and control then
        // falls through to building a copy.
        if (textAlign == Integer.MIN_VALUE || textAlign == paragraphStyle.textAlign) {
            TextUnitKind[] unitKinds = TextUnits.KINDS;
            // A lineHeight with no bits under the mask counts as unset; otherwise TextUnits.equal
            // compares it with the current line height.
            if ((0xff00000000L & lineHeight) == 0 || TextUnits.equal(lineHeight, paragraphStyle.lineHeight)) {
                if (textIndent == null || textIndent.equals(paragraphStyle.textIndent)) {
                    if (textDirection == Integer.MIN_VALUE || textDirection == paragraphStyle.textDirection) {
                        if (platformStyle == null || platformStyle.equals(paragraphStyle.platformStyle)) {
                            if (lineHeightStyle == null || lineHeightStyle.equals(paragraphStyle.lineHeightStyle)) {
                                // lineBreak uses 0, not Integer.MIN_VALUE, as its unset marker.
                                if (lineBreak == 0 || lineBreak == paragraphStyle.lineBreak) {
                                    if (hyphens == Integer.MIN_VALUE || hyphens == paragraphStyle.hyphens) {
                                        if (textMotion == null || textMotion.equals(paragraphStyle.textMotion)) {
                                            return paragraphStyle;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        TextUnitKind[] kinds = TextUnits.KINDS;
        // Same mask test as above: an unset lineHeight takes the original's value.
        if ((lineHeight & 0xff00000000L) == 0) {
            lineHeight = paragraphStyle.lineHeight;
        }
        if (textIndent == null) {
            mergedTextIndent = paragraphStyle.textIndent;
        }
        if (textAlign == Integer.MIN_VALUE) {
            textAlign = paragraphStyle.textAlign;
        }
        if (textDirection == Integer.MIN_VALUE) {
            textDirection = paragraphStyle.textDirection;
        }
        // Has the same effect as the other null checks: a null argument takes the original's
        // platform style, which may itself be null.
        if (paragraphStyle.platformStyle != null && platformStyle == null) {
            mergedPlatformStyle = paragraphStyle.platformStyle;
        }
        if (lineHeightStyle == null) {
            mergedLineHeightStyle = paragraphStyle.lineHeightStyle;
        }
        if (lineBreak == 0) {
            lineBreak = paragraphStyle.lineBreak;
        }
        if (hyphens == Integer.MIN_VALUE) {
            hyphens = paragraphStyle.hyphens;
        }
        if (textMotion == null) {
            mergedTextMotion = paragraphStyle.textMotion;
        }
        // Example: textAlign 3 on a style whose textAlign is 1, with every other argument unset,
        // fails the first test and yields a style that differs only in textAlign.
        return new ParagraphStyle(textAlign, textDirection, lineHeight, mergedTextIndent, mergedPlatformStyle, mergedLineHeightStyle, lineBreak, hyphens, mergedTextMotion);
    }
}
