/*
 * Value object for a single includeFontPadding flag, with equality, hashing and text form based on
 * that flag alone.
 */
package unnamed;

public final class PlatformParagraphStyle {
    public final boolean includeFontPadding;

    /**
     * The no-argument constructor sets includeFontPadding to false.
     */
    public PlatformParagraphStyle() {
        this.includeFontPadding = false;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof PlatformParagraphStyle) {
            boolean otherValue = ((PlatformParagraphStyle) o).includeFontPadding;
            if (this.includeFontPadding == otherValue) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A fixed 0 is added after the flag's hash times 31, so true gives 1231*31+0=38161 and
        // false gives 1237*31=38347.
        int result = Boolean.hashCode(includeFontPadding) * 31;
        return Integer.hashCode(0) + result;
    }

    @Override
    public final String toString() {
        // The emoji part of the text is a constant; no field backs it.
        return StringUtils2.concat(new StringBuilder("PlatformParagraphStyle(includeFontPadding="), this.includeFontPadding, ", emojiSupportMatch=EmojiSupportMatch.Default)");
    }

    public PlatformParagraphStyle(boolean includeFontPadding) {
        this.includeFontPadding = includeFontPadding;
    }

}
