/*
 * Immutable set of paragraph attributes: alignment, direction, line height, indent, platform
 * style, line-height style, line break, hyphens and text motion. The full constructor stores them
 * and rejects a negative line height unless it is the jm6.c value. a combines this style with
 * another through cn4.a. equals, hashCode and toString all cover the same nine fields.
 */
package unnamed;

public final class ParagraphStyle implements th {
    public final int textAlign;
    public final fl6 textIndent;
    public final int hyphens;
    public final int textDirection;
    public final wl6 textMotion;
    public final ls4 platformStyle;
    public final tn3 lineHeightStyle;
    public final int lineBreak;
    public final long lineHeight;

    public ParagraphStyle(int textAlign, int textDirection, long lineHeight, fl6 textIndent, ls4 platformStyle, tn3 lineHeightStyle, int lineBreak, int hyphens, wl6 textMotion) {
        super();
        this.textAlign = textAlign;
        this.textDirection = textDirection;
        this.lineHeight = lineHeight;
        this.textIndent = textIndent;
        this.platformStyle = platformStyle;
        this.lineHeightStyle = lineHeightStyle;
        this.lineBreak = lineBreak;
        this.hyphens = hyphens;
        this.textMotion = textMotion;
        // jm6.c acts as the unset line height and skips the check below. A negative value is
        // reported through zt2.b. Because the test is !(x >= 0), a NaN line height is reported as
        // well.
        if (jm6.a(lineHeight, jm6.c))
            return;
        if (!(jm6.c(this.lineHeight) >= 0.0F))
            zt2.b("lineHeight can't be negative (" + jm6.c(this.lineHeight) + ")");
    }

    /**
     * Each set mask bit drops one argument. Bit 1 replaces textAlign with Integer.MIN_VALUE and
     * bit 8 replaces textIndent with null. For example, mask 9 yields MIN_VALUE alignment and a
     * null indent. All other fields always start at MIN_VALUE, jm6.c, null or 0.
     */
    public ParagraphStyle(int textAlign, fl6 textIndent, int mask) {
        this((mask & 1) != 0 ? Integer.MIN_VALUE : textAlign, Integer.MIN_VALUE, jm6.c, (mask & 8) != 0 ? null : textIndent, null, null, 0, Integer.MIN_VALUE, null);
    }

    public final ParagraphStyle a(ParagraphStyle other) {
        // A null argument returns this unchanged. Otherwise cn4.a receives this plus each of the
        // other style's nine fields and builds the result.
        if (other == null)
            return this;

        return cn4.a(this, other.textAlign, other.textDirection, other.lineHeight, other.textIndent, other.platformStyle, other.lineHeightStyle, other.lineBreak, other.hyphens, other.textMotion);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ParagraphStyle))
            return false;
        ParagraphStyle paragraphStyle = (ParagraphStyle) other;
        if (this.textAlign != paragraphStyle.textAlign)
            return false;
        if (this.textDirection != paragraphStyle.textDirection)
            return false;
        // Line height is compared with jm6.a rather than ==, the same helper the constructor uses
        // to recognise jm6.c.
        if (!jm6.a(this.lineHeight, paragraphStyle.lineHeight))
            return false;
        if (!px2.k(this.textIndent, paragraphStyle.textIndent))
            return false;
        if (!px2.k(this.platformStyle, paragraphStyle.platformStyle))
            return false;
        if (!px2.k(this.lineHeightStyle, paragraphStyle.lineHeightStyle))
            return false;
        if (this.lineBreak != paragraphStyle.lineBreak)
            return false;
        if (this.hyphens != paragraphStyle.hyphens)
            return false;
        return px2.k(this.textMotion, paragraphStyle.textMotion);
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the same order equals checks them. Each step multiplies by 31, and
        // null references contribute 0.
        int code = Integer.hashCode(this.textAlign);
        code = HashCodeUtils.combineInt(this.textDirection, 31 * code, 31);

        km6[] lineHeightUnits = jm6.b;
        code = HashCodeUtils.combineLong(code, 31, this.lineHeight);

        fl6 textIndent = this.textIndent;
        code = (code + (textIndent != null ? textIndent.hashCode() : 0)) * 31;
        ls4 platformStyle = this.platformStyle;
        code = (code + (platformStyle != null ? platformStyle.hashCode() : 0)) * 31;
        tn3 lineHeightStyle = this.lineHeightStyle;
        code = (code + (lineHeightStyle != null ? lineHeightStyle.hashCode() : 0)) * 31;
        code = HashCodeUtils.combineInt(this.lineBreak, code, 31);
        code = HashCodeUtils.combineInt(this.hyphens, code, 31);
        wl6 textMotion = this.textMotion;
        // textMotion is added last without a trailing multiply by 31.
        code = code + (textMotion != null ? textMotion.hashCode() : 0);
        return code;
    }

    @Override
    public final String toString() {
        // Int and long fields are rendered through their own formatter helpers; the object fields
        // use their own toString.
        return "ParagraphStyle(textAlign=" + hk6.a(this.textAlign) + ", textDirection=" + xk6.a(this.textDirection) + ", lineHeight=" + jm6.d(this.lineHeight) + ", textIndent=" + this.textIndent + ", platformStyle=" + this.platformStyle + ", lineHeightStyle=" + this.lineHeightStyle + ", lineBreak=" + nn3.a(this.lineBreak) + ", hyphens=" + up2.a(this.hyphens) + ", textMotion=" + this.textMotion + ')';
    }
}
