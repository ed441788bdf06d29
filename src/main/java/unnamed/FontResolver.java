/*
 * Resolves typefaces from a style, a weight and two flag sets, using a shared font cache and
 * loading fonts on a miss. getTypeface applies the settings' weight adjustment and builds the
 * request. loadFont checks the cache under its lock, runs the load task outside the lock, then
 * stores the result only if it is cacheable and no other thread stored one first.
 */
package unnamed;

public final class FontResolver implements TypefaceResolver {
    public final FontSource family;
    public final FontSettings settings;
    public final FontCache cache;
    public final FontLoadQueue loader;
    public final ResolverPool pool;
    public final ResolverLambda onRequest;

    public FontResolver(FontSource family, FontSettings settings) {
        FontCache defaultCache = FontDefaults.cache;
        FontLoadQueue loader = new FontLoadQueue(FontDefaults.loadContext);
        ResolverPool pool = new ResolverPool(12);
        this.family = family;
        this.settings = settings;
        this.cache = defaultCache;
        this.loader = loader;
        this.pool = pool;
        this.onRequest = new ResolverLambda(this, 22);
    }

    public final TypefaceResult loadFont(TypefaceRequest key) {
        IndexedLambda loadTask = new IndexedLambda(17, this, key);
        synchronized (cache.lock) {
            TypefaceResult font = (TypefaceResult) ((FontEntryMap) cache.entries).get(key);
            if (font != null) {
                // A cached entry that has stopped being cacheable is removed, and the font is
                // loaded again.
                if (font.isCacheable()) return font;
                ((FontEntryMap) cache.entries).remove(key);
            }
        }
        TypefaceResult font;
        // The load runs outside the lock, so a slow load does not block other lookups; as a
        // result, two threads may load the same key at the same time.
        try {
            font = (TypefaceResult) loadTask.invoke(new TaskLambda(14, cache, key));
        } catch (Exception e) {
            throw new IllegalStateException("Could not load font", e);
        }
        synchronized (cache.lock) {
            // If another thread cached this key in the meantime, its entry is kept, and this load
            // is still returned to the caller.
            if (((FontEntryMap) cache.entries).get(key) == null) {
                if (font.isCacheable()) {
                    ((FontEntryMap) cache.entries).put(key, font);
                }
            }
        }
        return font;
    }

    public final TypefaceResult getTypeface(FontFamilyRef fontStyle, WeightValue fontWeight, int styleFlags, int synthesisFlags) {
        FontSettings settings = this.settings;
        settings.getClass();
        int adjustment = settings.weightAdjustment;
        WeightValue weight;
        // Zero and Integer.MAX_VALUE both mean no adjustment. Otherwise the weight is shifted and
        // clamped to 1..1000; for example, 900 plus 300 gives 1000.
        if (adjustment != 0 && adjustment != Integer.MAX_VALUE) {
            weight = new WeightValue(Ranges.clamp(fontWeight.value + adjustment, 1, 1000));
        } else {
            weight = fontWeight;
        }
        FontSource family = this.family;
        family.getClass();
        return loadFont(new TypefaceRequest(fontStyle, weight, styleFlags, synthesisFlags, null));
    }
}
