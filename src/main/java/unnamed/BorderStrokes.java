/*
 * Returns a border brush during a tree-composition pass. It reuses a brush kept in the composer's
 * slot table or builds a new one, depending on the value the composer holds for DefaultShape.
 */
package unnamed;

public abstract class BorderStrokes {
    public static final ShapeNodeFactory DefaultShape = new ShapeNodeFactory(ComposeNodeFactory.SHAPE);
    public static final SettingsStore DefaultBrush = new SettingsStore(ComposeNodeFactory.BRUSH);
    public static final BorderStroke EnabledBorder = new BorderStroke(true, Float.NaN, ColorValue.UNSPECIFIED);
    public static final BorderStroke DisabledBorder = new BorderStroke(false, Float.NaN, ColorValue.UNSPECIFIED);

    /**
     * Bit 1 of defaultFlags makes enabled true, otherwise false, and bit 2 replaces width with
     * NaN; defaultFlags 3 gives enabled with NaN width.
     */
    public static final BorderBrush rememberBorderStroke(float width, TreeComposer composer, int changedFlags, int defaultFlags) {
        int changedBit = 1;
        boolean enabled;
        if ((defaultFlags & 1) != 0) {
            enabled = true;
        } else {
            enabled = false;
        }
        if ((defaultFlags & 2) != 0) {
            width = Float.NaN;
        }
        // The color is always unspecified, so colorState holds the same value on every call.
        long color = ColorValue.UNSPECIFIED;
        TreeComposerImpl composerImpl = (TreeComposerImpl) composer;
        // This group closes at endGroup below, which runs on both branches.
        composerImpl.startGroup(-1280632857);
        BorderBrush borderBrush;
        if ((Boolean) composerImpl.current(DefaultShape)) {
            StrokeDefaults strokeDefaults = BorderStrokeDefaults.DEFAULTS;
            StateHolder colorState = StateHelpers.rememberUpdated(new ColorValue(color), composerImpl);
            // Recreate the remembered brush only when the enabled flag or the width changed
            int changed = ((changedFlags & 0xe ^ 6) > 4 && composerImpl.changedBoolean(enabled) || (changedFlags & 6) == 4 ? 1 : 0)
                    | (((changedFlags & 0x70 ^ 0x30) <= 32 || !composerImpl.changedFloat(width)) && (changedFlags & 0x30) != 32 ? 0 : changedBit);
            Object remembered = composerImpl.rememberedValue();
            // An EMPTY slot means nothing is stored yet, so a brush is built and stored for later
            // passes.
            if (changed != 0 || remembered == SlotMarker.EMPTY) {
                remembered = new FallbackBorderBrush(enabled, width, colorState);
                composerImpl.updateRememberedValue(remembered);
            }
            borderBrush = (FallbackBorderBrush) remembered;
        } else {
            // Nothing is remembered here, so each call builds a new brush.
            borderBrush = createBorderStroke(enabled, width, color);
        }
        composerImpl.endGroup(false);
        return borderBrush;
    }

    public static ln5Placeholder borderStrokeFromFlagsUnused;
}
