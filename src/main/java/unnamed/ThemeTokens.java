/*
 * Static design tokens for a themed component, read from ColorRole, SpacingTokens and ShapeToken.
 * Several fields copy earlier ones, so medium and large spacing and bodyLargeSize all equal
 * smallSpacing, and surfaceRole is OnSurface.
 */
package unnamed;

public abstract class ThemeTokens {
    public static final ColorRole primaryRole = ColorRole.Primary;
    public static final float smallSpacing = SpacingTokens.small;
    public static final ShapeToken fullCornerShape = ShapeToken.CornerFull;
    public static final ColorRole onSurfaceRole = ColorRole.OnSurface;
    /**
     * Static fields initialise in textual order, so each copy must stay below the field it reads.
     */
    public static final float mediumSpacing = ThemeTokens.smallSpacing;
    public static final ColorRole surfaceRole = ThemeTokens.onSurfaceRole;
    public static final float largeSpacing = ThemeTokens.mediumSpacing;
    public static final float onPrimarySpacing;
    public static final ColorRole onPrimaryRole;
    public static final float bodyLargeSize;

    static {
        ColorRole onPrimary = ColorRole.OnPrimary;
        onPrimarySpacing = SpacingTokens.onPrimary;
        onPrimaryRole = onPrimary;
        TextStyleToken bodyLarge = TextStyleToken.BodyLarge;
        bodyLargeSize = largeSpacing;
    }
}
