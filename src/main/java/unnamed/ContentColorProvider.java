/*
 * Reads ContentColorParams from a composition local and caches a ContentColorValue built from its
 * channels in the composer's remembered slot, all inside one composer group.
 */
package unnamed;

public abstract class ContentColorProvider {
    public static final CompositionLocalKey LocalContentColorKey = new CompositionLocalKey(DefaultContentColor.INSTANCE);

    public static final ContentColorValue rememberContentColor(ot0 composer) {
        ComposerBackend composerBackend = (ComposerBackend)composer;
        // Every exit path must call endGroup with false to match this startGroup, including the
        // early null return.
        composerBackend.startGroup(282942128);
        ContentColorParams contentColor = (ContentColorParams)composerBackend.readLocal(LocalContentColorKey);
        ContentColorValue result = null;
        // When no params are provided, null is returned and nothing is remembered.
        if (contentColor == null) {
            composerBackend.endGroup(false);
            return result;
        }

        // Rebuild the remembered value when the params changed or nothing was remembered yet
        boolean changed = composerBackend.hasChanged(contentColor);
        Object remembered = composerBackend.getRememberedValue();
        if (changed || remembered == SlotMarker.EMPTY) {
            // The value copies red, green, blue and alpha, so unchanged params on later passes
            // return the same cached instance.
            remembered = new ContentColorValue(contentColor.red, contentColor.green, contentColor.blue, contentColor.alpha);
            composerBackend.setRememberedValue(((ContentColorValue)remembered));
        }

        ContentColorValue contentColorValue = (ContentColorValue)remembered;
        composerBackend.endGroup(false);
        return contentColorValue;
    }
}
