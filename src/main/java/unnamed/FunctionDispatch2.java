/*
 * Wraps up to thirty small behaviours in one single-argument callable: the constructor fixes a
 * case index and two captured objects, and invoke switches on that index to run one branch against
 * its argument. The branches resolve fonts through a weight-and-style matcher, a typeface cache
 * and platform fallbacks; look up style entries, annotations, class descriptors and grid spans;
 * register or remove callbacks and observers; and draw layers, paths and shadows. The two captured
 * objects are fixed at construction and stay untyped, so each branch casts them and its argument
 * to the types it needs. The index given to the constructor must match the captured objects, or
 * invoke fails with ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Choreographer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance serves one branch only. The caller pairs a case index with the two objects that
 * branch expects, then calls invoke once or many times with the per-call argument.
 */
public final class FunctionDispatch2 extends LambdaBase implements ArgAction {
    /**
     * Indexes 0 to 28 each select their own case in invoke, and any other value falls through to
     * the default drawing branch.
     */
    public final int caseIndex;
    public final Object first;
    public final Object second;

    public FunctionDispatch2(int kind, Object receiver, Object argument) {
        super(1);
        caseIndex = kind;
        first = receiver;
        second = argument;
    }

    /**
     * Resolves a font in two stages. A list family is narrowed to one font by weight and style,
     * and that font is loaded through the shared cache. Any other family goes to the platform
     * typefaces for default, generic or already loaded families. The argument is the callback
     * handed to an asynchronous loader if one is started.
     */
    private final Object resolveFont(Object value) {
        ArgAction callback = (ArgAction) value;
        FontResolver resolver = (FontResolver) this.first;
        FontListAdapter loader = resolver.listAdapter;
        FontRequest request = (FontRequest) this.second;
        FontLoaderContext settings = resolver.loaderContext;
        AttachListener onRequest = resolver.defaultFactory;
        // Dereferences the adapter so that a null one fails here, before any matching or loading
        // work starts.
        loader.getClass();
        FontFamilyBase family = request.family;
        Object result;
        if (!(family instanceof FontListFamily)) {
            result = null;
        } else {
            List list0 = (List) ((FontListFamily) family).fonts;
            WeightValue weight = request.weight;
            int style = request.style;
            // First pass keeps only fonts whose weight and style both equal the request. If any
            // survive, all of the closest-weight search below is skipped.
            int size = list0.size();
            ArrayList matches = new ArrayList(size);
            int size1 = list0.size();
            for (int i = 0; i < size1; i++) {
                Object font = list0.get(i);
                ResourceFontEntry candidate = (ResourceFontEntry) font;
                if (Intrinsics.areEqual(candidate.weight, weight) && candidate.style == style) {
                    matches.add(font);
                }
            }
            // No exact match, so the search narrows to fonts of the requested style if there are
            // any. Otherwise it keeps every font and picks one weight by the rules below. An empty
            // font list leaves matches empty, so the default factory is used further down.
            if (matches.isEmpty()) {
                int size2 = list0.size();
                ArrayList styleMatches = new ArrayList(size2);
                int size3 = list0.size();
                for (int i = 0; i < size3; i++) {
                    Object font = list0.get(i);
                    if (((ResourceFontEntry) font).style == style) {
                        styleMatches.add(font);
                    }
                }
                if (!styleMatches.isEmpty()) {
                    list0 = styleMatches;
                }
                // A negative result means the requested weight lies below the lower reference,
                // which selects the lighter-first search.
                int toLower = weight.compareWith(WeightValue.LOWER_REFERENCE);
                int target = weight.value;
                if (toLower < 0) {
                    // Below the lower reference: take the closest lighter weight, else the closest heavier one.
                    int size4 = list0.size();
                    WeightValue lower = null;
                    WeightValue higher = null;
                    // The scan keeps the heaviest weight under the target in lower and the
                    // lightest weight over it in higher. An exact hit sets both and stops. For
                    // candidates 100, 300 and 500 with target 200, lower becomes 100 and higher
                    // becomes 300.
                    for (int i = 0; i < size4; i++) {
                        WeightValue candidateWeight = ((ResourceFontEntry) list0.get(i)).weight;
                        int candidateValue = candidateWeight.value;
                        if (Intrinsics.compare(candidateValue, target) < 0) {
                            if (lower == null || Intrinsics.compare(candidateValue, lower.value) > 0) {
                                lower = candidateWeight;
                            }
                        } else if (Intrinsics.compare(candidateValue, target) <= 0) {
                            lower = candidateWeight;
                            higher = candidateWeight;
                            break;
                        } else if (higher == null || Intrinsics.compare(candidateValue, higher.value) < 0) {
                            higher = candidateWeight;
                        }
                    }
                    // With no lighter candidate the heavier one is used. If both are null, the
                    // filter below matches nothing.
                    if (lower == null) {
                        lower = higher;
                    }
                    // Collects every font carrying the chosen weight, so several entries that
                    // share it all stay candidates.
                    int size5 = list0.size();
                    matches = new ArrayList(size5);
                    int size6 = list0.size();
                    for (int i = 0; i < size6; i++) {
                        Object font = list0.get(i);
                        if (Intrinsics.areEqual(((ResourceFontEntry) font).weight, lower)) {
                            matches.add(font);
                        }
                    }
                } else {
                    WeightValue upper = WeightValue.UPPER_REFERENCE;
                    // For weights above the upper reference, the same closest-below and
                    // closest-above scan runs, but the heavier side wins.
                    if (weight.compareWith(upper) > 0) {
                        // Above the upper reference: take the closest heavier weight, else the closest lighter one.
                        int size4 = list0.size();
                        WeightValue lower = null;
                        WeightValue higher = null;
                        for (int i = 0; i < size4; i++) {
                            WeightValue candidateWeight = ((ResourceFontEntry) list0.get(i)).weight;
                            int candidateValue = candidateWeight.value;
                            if (Intrinsics.compare(candidateValue, target) < 0) {
                                if (lower == null || Intrinsics.compare(candidateValue, lower.value) > 0) {
                                    lower = candidateWeight;
                                }
                            } else if (Intrinsics.compare(candidateValue, target) <= 0) {
                                lower = candidateWeight;
                                higher = candidateWeight;
                                break;
                            } else if (higher == null || Intrinsics.compare(candidateValue, higher.value) < 0) {
                                higher = candidateWeight;
                            }
                        }
                        // Heavier wins when it exists. For candidates 500 and 700 with target 800,
                        // higher stays null and 700 is chosen.
                        WeightValue key = higher != null ? higher : lower;
                        int size5 = list0.size();
                        matches = new ArrayList(size5);
                        int size6 = list0.size();
                        for (int i = 0; i < size6; i++) {
                            Object font = list0.get(i);
                            if (Intrinsics.areEqual(((ResourceFontEntry) font).weight, key)) {
                                matches.add(font);
                            }
                        }
                    } else {
                        // Between the references: look among weights up to the upper reference first.
                        int size4 = list0.size();
                        WeightValue lower = null;
                        WeightValue higher = null;
                        for (int i = 0; i < size4; i++) {
                            WeightValue candidateWeight = ((ResourceFontEntry) list0.get(i)).weight;
                            // Only candidates at or below the upper reference take part in this
                            // first scan. A candidate equal to the reference is counted here and
                            // again in the fallback scan.
                            if (Intrinsics.compare(candidateWeight.value, upper.value) <= 0) {
                                int candidateValue = candidateWeight.value;
                                if (Intrinsics.compare(candidateValue, target) < 0) {
                                    if (lower == null || Intrinsics.compare(candidateValue, lower.value) > 0) {
                                        lower = candidateWeight;
                                    }
                                } else if (Intrinsics.compare(candidateValue, target) <= 0) {
                                    lower = candidateWeight;
                                    higher = candidateWeight;
                                    break;
                                } else if (higher == null || Intrinsics.compare(candidateValue, higher.value) < 0) {
                                    higher = candidateWeight;
                                }
                            }
                        }
                        // The closest heavier weight within the bound is preferred over the
                        // closest lighter one. With 300 and 500 in range and target 400, 500 is
                        // chosen.
                        WeightValue key = higher != null ? higher : lower;
                        int size5 = list0.size();
                        matches = new ArrayList(size5);
                        int size6 = list0.size();
                        for (int i = 0; i < size6; i++) {
                            Object font = list0.get(i);
                            if (Intrinsics.areEqual(((ResourceFontEntry) font).weight, key)) {
                                matches.add(font);
                            }
                        }
                        if (matches.isEmpty()) {
                            // Nothing up to the upper reference: fall back to weights from it upwards.
                            WeightValue bound = WeightValue.UPPER_REFERENCE;
                            int size7 = list0.size();
                            WeightValue lower2 = null;
                            WeightValue higher2 = null;
                            for (int i4 = 0; i4 < size7; i4++) {
                                WeightValue candidateWeight = ((ResourceFontEntry) list0.get(i4)).weight;
                                // The fallback scan admits only candidates at or above the upper
                                // reference, so it covers fonts that the first scan excluded.
                                if (bound == null || Intrinsics.compare(candidateWeight.value, bound.value) >= 0) {
                                    int candidateValue = candidateWeight.value;
                                    if (Intrinsics.compare(candidateValue, target) < 0) {
                                        if (lower2 == null || Intrinsics.compare(candidateValue, lower2.value) > 0) {
                                            lower2 = candidateWeight;
                                        }
                                    } else if (Intrinsics.compare(candidateValue, target) <= 0) {
                                        lower2 = candidateWeight;
                                        higher2 = candidateWeight;
                                        break;
                                    } else if (higher2 == null || Intrinsics.compare(candidateValue, higher2.value) < 0) {
                                        higher2 = candidateWeight;
                                    }
                                }
                            }
                            WeightValue key2 = higher2 != null ? higher2 : lower2;
                            int size8 = list0.size();
                            matches = new ArrayList(size8);
                            int size9 = list0.size();
                            for (int i4 = 0; i4 < size9; i4++) {
                                Object font = list0.get(i4);
                                if (Intrinsics.areEqual(((ResourceFontEntry) font).weight, key2)) {
                                    matches.add(font);
                                }
                            }
                        }
                    }
                }
            }
            TypefaceCacheStore loaderState = loader.cacheStore;
            ValuePair pair;
            // Only the first matching font is loaded. Other fonts that share the chosen weight and
            // style are ignored.
            if (matches.size() > 0) {
                FontEntry g = (FontEntry) matches.get(0);
                ((ResourceFontEntry) g).getClass();
                CacheLock lock = (CacheLock) loaderState.lock;
                Object loaded;
                // The labelled block lets a cache hit jump straight past loading and storing. The
                // LRU result cache is checked before the permanent cache. A cached entry can hold
                // a null value, stored there after a failed load, and that sends control to the
                // default factory without retrying the load.
                lookup: {
                    synchronized (lock) {
                        settings.getClass();
                        CacheKey key = new CacheKey(g);
                        CachedResult cached = (CachedResult) ((ResultLruCache) loaderState.resultCache).get(key);
                        if (cached == null) {
                            cached = (CachedResult) ((PermanentCache) loaderState.permanentCache).lookup(key);
                        }
                        if (cached != null) {
                            loaded = cached.value;
                            break lookup;
                        }
                    }
                    // The lock is not held while loading, so two threads that miss on the same key
                    // can both load it. The later store overwrites the earlier one.
                    try {
                        Context ctx = settings.context;
                        Typeface base;
                        if (g instanceof ResourceFontEntry) {
                            ResourceFontEntry font = (ResourceFontEntry) g;
                            base = ResourceFonts.load(ctx, font.resource);
                            // A null from the resource loader throws NullPointerException here.
                            // The catch below takes it, so a missing resource falls back to the
                            // default factory like any other load failure.
                            Intrinsics.checkNotNull(base);
                            VariationSettings fontVariation = font.variations;
                            // Font variation settings are applied only on API level 26 and above.
                            // Older devices get the base typeface unchanged.
                            if (Build.VERSION.SDK_INT >= 26) {
                                base = TypefaceVariations.apply(base, fontVariation, ctx);
                            }
                        } else {
                            base = null;
                        }
                        loaded = base;
                    } catch (Exception e) {
                        // Any loading exception falls back to the default factory. Its result is
                        // then cached under this font's key as if it had been loaded.
                        loaded = onRequest.invoke(request);
                    }
                    loaderState.getClass();
                    settings.getClass();
                    CacheKey key = new CacheKey(g);
                    synchronized ((CacheLock) loaderState.lock) {
                        // Null outcomes go to the permanent cache and non-null typefaces to the
                        // LRU result cache. A failed load is therefore never evicted and never
                        // retried.
                        if (loaded == null) {
                            ((PermanentCache) loaderState.permanentCache).store(key, new CachedResult(null));
                        } else {
                            ((ResultLruCache) loaderState.resultCache).put(key, new CachedResult(loaded));
                        }
                    }
                }
                // Synthesis runs on whichever typeface was obtained, with the requested weight and
                // style, so bold or italic can be faked when the chosen font differs.
                Object typeface = loaded == null ? onRequest.invoke(request) : loaded;
                Object synthesized = RenderHelpers.synthesizeTypeface(request.synthesis, typeface, g, request.weight, request.style);
                pair = new ValuePair(null, synthesized);
            } else {
                Object typeface = onRequest.invoke(request);
                pair = new ValuePair(null, typeface);
            }
            List fontList = (List) pair.first;
            Object fallback = pair.second;
            // A null font list means a finished typeface is returned at once. A list would hand
            // the remaining fonts to an asynchronous loader, with the fallback typeface shown
            // until it completes.
            if (fontList == null) {
                result = new ReadyFontResult(fallback, true);
            } else {
                TypefaceCacheStore state = loader.cacheStore;
                AsyncFontLoader asyncLoader = new AsyncFontLoader(fontList, fallback, request, state, callback, settings);
                // The loader starts on the adapter's scope with the UNDISPATCHED start mode, and
                // the returned result wraps the same loader object.
                CoroutineLaunch.launchDefault(loader.scope, null, CoroutineStartMode.UNDISPATCHED, new CoroutineBlock(asyncLoader, null, 7), 1);
                result = new AsyncFontResult(asyncLoader);
            }
        }
        // The result is null here only when the family was not a list family, because that branch
        // sets a result on every path.
        if (result == null) {
            PlatformAdapter pool = ((FontResolver) this.first).pool;
            FontRequest request1 = (FontRequest) this.second;
            PlatformTypefaces fontLoader = (PlatformTypefaces) pool.fontLoader;
            FontFamilyBase family2 = request1.family;
            int style1 = request1.style;
            WeightValue weight1 = request1.weight;
            ReadyFontResult ready;
            platform: {
                Typeface face;
                // A null family counts as the default family. Generic families are created by
                // name, and loaded families reuse their stored typeface. Any other family kind
                // leaves ready null and ends in the exception below.
                if (family2 instanceof DefaultFamily || family2 == null) {
                    face = fontLoader.createDefault(weight1, style1);
                } else if (family2 instanceof GenericFamily) {
                    face = fontLoader.createNamed((GenericFamily) family2, weight1, style1);
                } else {
                    if (!(family2 instanceof LoadedFamily)) {
                        ready = null;
                        break platform;
                    }
                    face = (Typeface) ((LoadedFamily) family2).loaded.typeface;
                }
                ready = new ReadyFontResult(face, true);
            }
            if (ready == null) {
                throw new IllegalStateException("Could not load font");
            }
            result = ready;
        }
        return result;
    }

    @Override
    public final Object invoke(Object value) {
        Object result = null;
        int i = 0;
        switch (caseIndex) {
            case 0: {
                // A non-null override for the index wins. Otherwise the defaults array is used
                // when the index is in range, and DEFAULT when it is not. With three defaults,
                // index 3 or -1 returns DEFAULT.
                int index = ((Number) value).intValue();
                EntryOverrides overrides = (EntryOverrides) this.first;
                StyleEntry entry;
                if (overrides != null) {
                    entry = (StyleEntry) overrides.entries.get(index);
                    if (entry != null) {
                        return entry;
                    }
                }
                StyleEntry[] defaults = (StyleEntry[]) this.second;
                if (index >= 0 && index <= defaults.length - 1) {
                    entry = defaults[index];
                } else {
                    entry = StyleEntry.DEFAULT;
                }
                return entry;
            }
            case 1: {
                // Returns a boxed Boolean. A Java annotation that is forced, or any Java
                // annotation under type-parameter-bounds applicability, counts straight away.
                Intrinsics.checkNotNullParameter(value, "$this$extractNullability");
                EnhancementState holder = (EnhancementState) this.first;
                ResolverContext context = (ResolverContext) holder.context;
                TypeRef typeArgument = ((TypeArgumentHolder) this.second).typeArgument;
                AnnotationRef annotation = (AnnotationRef) value;
                if (annotation instanceof JavaAnnotationRef) {
                    ((ResolverComponents) context.components).typeSettings.getClass();
                    if (((JavaAnnotationRef) annotation).forced || (Applicability) holder.applicability == Applicability.TYPE_PARAMETER_BOUNDS) {
                        return true;
                    }
                }
                // Otherwise the annotation counts only when the type argument's classifier has a
                // type qualifier and the annotation's TARGET argument lists the TYPE element kind.
                if (typeArgument != null) {
                    TypeWrapper typeUseSet = (TypeWrapper) typeArgument;
                    SymbolName marker = TypeQualifiers.MARKER;
                    Classifier classifier = typeUseSet.typeConstructor().classifier();
                    if (classifier != null && TypeQualifiers.qualifierFor(classifier) != null) {
                        ((ResolverComponents) context.components).annotationSettings.getClass();
                        Object argument = AnnotationArgs.argument(annotation, ArgumentNames.TARGET);
                        if (argument != null) {
                            ArrayList names = AnnotationArgs.enumNames(argument, false);
                            if (!names.isEmpty()) {
                                Iterator iterator = names.iterator();
                                // The loop returns false once the names run out. It leaves through
                                // the while condition only when a name equals the name of
                                // ElementKind.TYPE. An empty name list skips the loop and reaches
                                // false below.
                                do {
                                    if (!iterator.hasNext()) {
                                        return false;
                                    }
                                } while (!Intrinsics.areEqual((String) iterator.next(), ElementKind.TYPE.name()));
                                ((ResolverComponents) context.components).typeSettings.getClass();
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
            case 2: {
                EffectScope scope = (EffectScope) value;
                Context context = (Context) this.first;
                Context applicationContext = context.getApplicationContext();
                ConfigCallbacks callbacks = (ConfigCallbacks) this.second;
                // Registration goes to the application context rather than the given one. The
                // returned DisposeAction of kind 0 carries the original context and these
                // callbacks.
                applicationContext.registerComponentCallbacks(callbacks);
                return new DisposeAction(0, context, callbacks);
            }
            case 3: {
                EffectScope scope = (EffectScope) value;
                Context context = (Context) this.first;
                Context applicationContext = context.getApplicationContext();
                MemoryCallbacks callbacks = (MemoryCallbacks) this.second;
                // Same registration as case 2, for the memory callbacks, paired with DisposeAction
                // kind 1.
                applicationContext.registerComponentCallbacks(callbacks);
                return new DisposeAction(1, context, callbacks);
            }
            case 4: {
                Throwable it = (Throwable) value;
                FrameClock owner = (FrameClock) this.first;
                FrameTask callback = (FrameTask) this.second;
                // The throwable is ignored. Removal takes the owner's lock so it does not
                // interleave with other code that touches the pending list under the same lock.
                synchronized (owner.lock) {
                    owner.pending.remove(callback);
                }
                return Unit.INSTANCE;
            }
            case 5: {
                Throwable it = (Throwable) value;
                ((Choreographer) ((ChoreographerHolder) this.first).choreographer).removeFrameCallback((FrameTask) this.second);
                return Unit.INSTANCE;
            }
            case 6: {
                ModifierChain modifier = (ModifierChain) value;
                ((ModifierTarget) this.first).applyModifier(modifier.combine((ModifierChain) this.second));
                return Unit.INSTANCE;
            }
            case 7: {
                DrawingScope drawWithContent = (DrawingScope) value;
                IntSizeData lastOutline = (IntSizeData) this.first;
                float shadowRadiusPx = ((ShadowHolder) this.second).radius.floatValue();
                drawWithContent.getClass();
                DrawingScope.drawLayer(drawWithContent, lastOutline);
                // The constant packs x = 0 into the high 32 bits and y = 0 into the low 32 bits,
                // which gives 0L. Combining it with the layer size yields the point handed to the
                // shadow drawing.
                long center = OffsetValue.combine((((long) 0) << 32) | (((long) 0) & 4294967295L), lastOutline.size);
                lastOutline.drawShadow(center, shadowRadiusPx, null);
                return Unit.INSTANCE;
            }
            case 8:
                DrawingScope.drawLayerAt((DrawingScope) value, (IntSizeData) this.first, ((LayerPosition) this.second).offset);
                return Unit.INSTANCE;
            case 9: {
                ContentDrawScope drawWithContent = (ContentDrawScope) value;
                // Content is drawn first so the path painted with the brush ends up on top of it.
                drawWithContent.drawContent();
                DrawHelpers.drawPathDefault(drawWithContent, ((OutlineHolder) this.first).path, (PaintBrush) this.second, 0.0f, null, 60);
                return Unit.INSTANCE;
            }
            case 10: {
                ContentDrawScope drawWithContent = (ContentDrawScope) value;
                // Same as case 9, but the path is captured directly rather than read from an
                // outline holder.
                drawWithContent.drawContent();
                DrawHelpers.drawPathDefault(drawWithContent, (PathImpl) this.first, (PaintBrush) this.second, 0.0f, null, 60);
                return Unit.INSTANCE;
            }
            case 11: {
                Throwable it = (Throwable) value;
                ((CallbackOwner) this.first).registry.unregister((CallbackHandle) this.second);
                return Unit.INSTANCE;
            }
            case 12: {
                Throwable it = (Throwable) value;
                ObserverGroup owner = (ObserverGroup) this.first;
                Object dataUpdateLock = owner.lock;
                GroupObserver callback = (GroupObserver) this.second;
                synchronized (dataUpdateLock) {
                    // When the last observer leaves, the active count is reset to zero inside the
                    // same locked section, so readers holding the lock never see an empty group
                    // with a non-zero count.
                    owner.observers.remove(callback);
                    if (owner.observers.isEmpty()) {
                        owner.activeCount.set(0);
                    }
                }
                return Unit.INSTANCE;
            }
            case 13: {
                SymbolName name = (SymbolName) value;
                Intrinsics.checkNotNullParameter(name, "name");
                DeclarationIndex holder = (DeclarationIndex) this.first;
                // An unknown name leaves result null. A known one builds a descriptor whose
                // annotations are produced on demand from the entry through the storage.
                EntryProto entry = (EntryProto) ((LinkedHashMap) holder.protosByName).get(name);
                if (entry != null) {
                    ModuleOwner owner = (ModuleOwner) this.second;
                    DbHolder v = owner.components;
                    result = DescriptorFactory.create(((ComponentContext) v.context).storage, owner, name, (LazyComputed) holder.lazyValue, new DeferredAnnotations(((ComponentContext) v.context).storage, new IndexedSupplier(15, owner, entry)), SourceElements.EMPTY);
                }
                return result;
            }
            case 14: {
                Intrinsics.checkNotNullParameter((IOException) value, "it");
                StreamOwner owner = (StreamOwner) this.first;
                TaskNode tail = (TaskNode) this.second;
                // The tail task is finished while holding the owner's monitor.
                synchronized (owner) {
                    tail.finish();
                }
                return Unit.INSTANCE;
            }
            case 15: {
                int index = ((Number) value).intValue();
                ScopeHolder scope = (ScopeHolder) this.first;
                ScrollTarget source = (ScrollTarget) this.second;
                // The scroll to the given index runs in a new coroutine on the captured scope, and
                // this call returns without waiting for it.
                CoroutineLaunch.launchDefault(scope, null, null, new ScrollBlock(source, index, null, 0), 3);
                return Unit.INSTANCE;
            }
            case 16: {
                Throwable it = (Throwable) value;
                Subscription2 source = (Subscription2) this.first;
                InteractionHandle subscription = (InteractionHandle) this.second;
                ((InteractionHub) source).release(subscription);
                return Unit.INSTANCE;
            }
            case 17:
                return resolveFont(value);
            case 18: {
                EffectScope scope = (EffectScope) value;
                InsetsController owner = (InsetsController) this.first;
                InsetsListener insets = (InsetsListener) this.second;
                // The listener is added first, then the attached flag is set. DisposeAction kind 2
                // carries the owner and listener.
                owner.insetsSource.addListener(insets);
                owner.attachedState.setValue(Boolean.TRUE);
                return new DisposeAction(2, owner, insets);
            }
            case 19: {
                Throwable it = (Throwable) value;
                TaskNode child = (TaskNode) this.first;
                Object parentLock = child.lock;
                ChildTask childJob = (ChildTask) this.second;
                // The parent's lock guards its child list, so the removal here is serialized with
                // other code that uses the same lock.
                synchronized (parentLock) {
                    ((ArrayList) child.children).remove(childJob);
                }
                return Unit.INSTANCE;
            }
            case 20: {
                int index = ((Number) value).intValue();
                // Builds one pair per span in the line, holding the item index and its
                // constraints. The start offset grows by each span. A line starting at item 5 with
                // spans 2 and 1 yields (5, constraints from 0 spanning 2) and (6, constraints from
                // 2 spanning 1).
                LineSpans group = ((SpanLayout) this.first).lineAt(index);
                int itemIndex = group.firstIndex;
                List spans = group.spans;
                int size = spans.size();
                ArrayList list = new ArrayList(size);
                GridMeasure measure = (GridMeasure) this.second;
                int count = spans.size();
                int start = 0;
                for (int j = 0; j < count; j++) {
                    // The cast keeps only the low 32 bits of the packed span value.
                    int span = (int) ((SpanValue) spans.get(j)).packed;
                    Integer num = itemIndex;
                    long constraints = measure.constraintsFor(start, span);
                    ConstraintsBox box = new ConstraintsBox(constraints);
                    list.add(new ValuePair(num, box));
                    itemIndex++;
                    start += span;
                }
                return list;
            }
            case 21: {
                int index = ((Number) value).intValue();
                GridMeasure reader = (GridMeasure) this.first;
                SpanLayout layout = reader.spanLayout;
                int slotCount = layout.slotCount;
                // Measures one item from slot 0 across its own span width. No slot offset is
                // applied, unlike the per-line loop in case 20.
                int span = layout.spanOf(index);
                long constraints = reader.constraintsFor(0, span);
                ItemMeasurer slotReader = (ItemMeasurer) this.second;
                return slotReader.measure(constraints, index, 0, span, slotReader.slotContext);
            }
            case 22: {
                SymbolName name = (SymbolName) value;
                LazyMemberScope owner = (LazyMemberScope) this.second;
                Intrinsics.checkNotNullParameter(name, "accessorName");
                NamedDeclaration member = (JavaMemberImpl) this.first;
                // A member whose own name equals the accessor name is returned on its own.
                // Otherwise the owner's functions and properties with that name are returned
                // together, functions first.
                if (Intrinsics.areEqual(member.getName(), name)) {
                    return CollectionHelpers.singletonList(member);
                }
                return ListOps.concat(LazyMemberScope.findFunctions(owner, name), LazyMemberScope.findProperties(owner, name));
            }
            case 23: {
                SymbolName name = (SymbolName) value;
                ResolverContext c = (ResolverContext) this.second;
                Intrinsics.checkNotNullParameter(name, "name");
                LazyMemberScope owner = (LazyMemberScope) this.first;
                LazyComputed functionNames = owner.classNames;
                ClassDescriptorRef thisDescriptor = owner.ownerDescriptor;
                // Three sources are tried in order: known nested class names, generated names,
                // then source entries. Result stays null when none of them yields a descriptor.
                if (((Set) functionNames.invoke()).contains(name)) {
                    ClassLookup javaClassFinder = ((ResolverComponents) c.components).classFinder;
                    ClassIdent classId = DescriptorHelpers.classIdOf(thisDescriptor);
                    Intrinsics.checkNotNull(classId);
                    ClassIdent nestedClassId = classId.nested(name);
                    javaClassFinder.getClass();
                    QualifiedName packageName = nestedClassId.packageName();
                    Intrinsics.checkNotNullExpressionValue(packageName, "classId.packageFqName");
                    // The binary class name uses '$' between nesting levels. Relative name
                    // Outer.Inner in package a.b becomes "a.b.Outer$Inner", and a root package
                    // drops the prefix.
                    String relative = TextHelpers.replaceChar(nestedClassId.relativeName().asString(), '.', '$');
                    String className = !packageName.isRoot() ? packageName.asString() + "." + relative : relative;
                    Class javaClass = ReflectHelpers.tryLoadClass(javaClassFinder.classLoader, className);
                    JavaClassRef binaryClass;
                    if (javaClass != null) {
                        binaryClass = new JavaClassRef(javaClass);
                    } else {
                        binaryClass = null;
                    }
                    if (binaryClass != null) {
                        LazyJavaClass descriptor = new LazyJavaClass(c, thisDescriptor, binaryClass, null);
                        ((ResolverComponents) c.components).resolverCache.getClass();
                        result = descriptor;
                    }
                } else if (((Set) owner.generatedNames.invoke()).contains(name)) {
                    MutableResults collected = CollectionHelpers.newSet();
                    ((GeneratedParts) ((ResolverComponents) c.components).syntheticParts).getClass();
                    Intrinsics.checkNotNullParameter(c, "_context_receiver_0");
                    Intrinsics.checkNotNullParameter(thisDescriptor, "thisDescriptor");
                    Intrinsics.checkNotNullParameter(name, "name");
                    // More than one generated class with this name is an error. Exactly one is
                    // returned, and none leaves result null.
                    ResultList generated = CollectionHelpers.snapshot(collected);
                    int count = generated.count();
                    if (count != 0) {
                        if (count != 1) {
                            throw new IllegalStateException(("Multiple classes with same name are generated: " + generated).toString());
                        }
                        result = (ClassDescriptorRef) ListOps.single(generated);
                    }
                } else {
                    JavaClassSource entry = (JavaClassSource) ((Map) owner.entriesByName.invoke()).get(name);
                    if (entry != null) {
                        ResolverComponents c2 = (ResolverComponents) c.components;
                        StorageRef storage = c2.storage;
                        // Member resolution for the new descriptor is deferred through the locked
                        // storage and does not run here.
                        ScopeLambda membersCache = new ScopeLambda(owner, 2);
                        LockedStorage lockedStorage = (LockedStorage) storage;
                        lockedStorage.getClass();
                        LazyComputed lazyMembers = new LazyComputed(lockedStorage, membersCache);
                        result = DescriptorFactory.create(c2.storage, owner.ownerDescriptor, name, lazyMembers, AnnotationHelpers.resolveAnnotations(c, entry), c2.sourceFactory.sourceFor(entry));
                    }
                }
                return result;
            }
            case 24: {
                ClassRequest request = (ClassRequest) value;
                ResolverContext c = (ResolverContext) this.second;
                ResolverComponents c2 = (ResolverComponents) c.components;
                Intrinsics.checkNotNullParameter(request, "request");
                PackageScope scope = (PackageScope) this.first;
                PackageFragment fragment = scope.fragment;
                QualifiedName packageFqName = fragment.qualifiedName;
                SymbolName requestedName = request.name;
                // The candidate class id is the fragment's package plus the requested simple name.
                ClassIdent classId = new ClassIdent(packageFqName, requestedName);
                JavaClassRef javaClass = request.javaClass;
                BinaryClassResult lookup;
                // A request that carries a Java class is looked up by that class's qualified name
                // through the class loader. Otherwise the binary finder searches by class id.
                if (javaClass != null) {
                    ClassLookup finder = c2.binaryFinder;
                    MetadataVersion metadataVersion = PackageScope.metadataVersion(scope);
                    finder.getClass();
                    Intrinsics.checkNotNullParameter(metadataVersion, "jvmMetadataVersion");
                    String className = javaClass.qualifiedName().asString();
                    Class loadedClass = ReflectHelpers.tryLoadClass(finder.classLoader, className);
                    if (loadedClass != null) {
                        BinaryClass binary = BinaryClassFactory.fromClass(loadedClass);
                        if (binary != null) {
                            lookup = new BinaryClassResult(binary, 20);
                        } else {
                            lookup = null;
                        }
                    } else {
                        lookup = null;
                    }
                } else {
                    lookup = c2.binaryFinder.findBinaryClass(classId, PackageScope.metadataVersion(scope));
                }
                BinaryClass kotlinJvmBinaryClass;
                if (lookup != null) {
                    kotlinJvmBinaryClass = (BinaryClass) lookup.binaryClass;
                } else {
                    kotlinJvmBinaryClass = null;
                }
                ClassIdent classId2;
                if (kotlinJvmBinaryClass != null) {
                    classId2 = ReflectClassIds.classIdOf(kotlinJvmBinaryClass.klass);
                } else {
                    classId2 = null;
                }
                // The binary class is used only when it has no class id, or when its id is
                // top-level and not local. A nested or local binary class leaves result null.
                if (classId2 == null || classId2.relative.parent().isRoot() && !classId2.local) {
                    ClassLookupResult found = UnresolvedResult.INSTANCE;
                    if (kotlinJvmBinaryClass != null) {
                        // Only CLASS headers are deserialized. Other header kinds mark the lookup
                        // as skipped, which returns null without the Java fallback below.
                        if ((HeaderKind) kotlinJvmBinaryClass.header.kind == HeaderKind.CLASS) {
                            BinaryDeserializer deserializer = ((ResolverComponents) scope.context.components).deserializer;
                            deserializer.getClass();
                            ClassData classData = deserializer.readClassData(kotlinJvmBinaryClass);
                            ClassDescriptorRef descriptor;
                            if (classData == null) {
                                descriptor = null;
                            } else {
                                descriptor = deserializer.components().classReader.deserialize(ReflectClassIds.classIdOf(kotlinJvmBinaryClass.klass), classData);
                            }
                            if (descriptor != null) {
                                found = new FoundResult(descriptor);
                            }
                        } else {
                            found = SkippedResult.INSTANCE;
                        }
                    }
                    if (found instanceof FoundResult) {
                        result = ((FoundResult) found).descriptor;
                    } else if (!(found instanceof SkippedResult)) {
                        if (!(found instanceof UnresolvedResult)) {
                            throw new WhenBranchError(false);
                        }
                        // When no binary class resolved, a missing Java class is loaded by its
                        // '$'-joined binary name, as in case 23.
                        if (javaClass == null) {
                            ClassLookup classFinder = c2.classFinder;
                            classFinder.getClass();
                            QualifiedName packageName = classId.packageName();
                            Intrinsics.checkNotNullExpressionValue(packageName, "classId.packageFqName");
                            String relative = TextHelpers.replaceChar(classId.relativeName().asString(), '.', '$');
                            String fullName = !packageName.isRoot() ? packageName.asString() + "." + relative : relative;
                            Class loadedClass = ReflectHelpers.tryLoadClass(classFinder.classLoader, fullName);
                            if (loadedClass != null) {
                                javaClass = new JavaClassRef(loadedClass);
                            } else {
                                javaClass = null;
                            }
                        }
                        // When LoadMode.BINARY is null, this throws with a message that shows both
                        // finder lookups, one by Java class and one by class id.
                        if (LoadMode.BINARY == null) {
                            StringBuilder builder = new StringBuilder("Couldn't find kotlin binary class for light class created by kotlin binary file\nJavaClass: ")
                                    .append(javaClass).append("\nClassId: ").append(classId)
                                    .append("\nfindKotlinClass(JavaClass) = ");
                            ClassLookup finder = c2.binaryFinder;
                            MetadataVersion metadataVersion = PackageScope.metadataVersion(scope);
                            Intrinsics.checkNotNullParameter(finder, "<this>");
                            Intrinsics.checkNotNullParameter(javaClass, "javaClass");
                            Intrinsics.checkNotNullParameter(metadataVersion, "jvmMetadataVersion");
                            String className = javaClass.qualifiedName().asString();
                            Class loadedClass = ReflectHelpers.tryLoadClass(finder.classLoader, className);
                            BinaryClassResult byJavaClass;
                            BinaryClass binary;
                            if (loadedClass != null && (binary = BinaryClassFactory.fromClass(loadedClass)) != null) {
                                byJavaClass = new BinaryClassResult(binary, 20);
                            } else {
                                byJavaClass = null;
                            }
                            String message = builder.append(byJavaClass != null ? (BinaryClass) byJavaClass.binaryClass : result)
                                    .append("\nfindKotlinClass(ClassId) = ").append(BinaryLookups.findByClassId(c2.binaryFinder, classId, PackageScope.metadataVersion(scope)))
                                    .append('\n').toString();
                            throw new IllegalStateException(message);
                        }
                        QualifiedName classFqName;
                        if (javaClass != null) {
                            classFqName = javaClass.qualifiedName();
                        } else {
                            classFqName = null;
                        }
                        // A Java class yields a lazy descriptor only when its parent name equals
                        // this fragment's package. A class from another package, or one at the
                        // root, gives null.
                        if (classFqName != null && !classFqName.isRoot() && classFqName.parent().equals(fragment.qualifiedName)) {
                            LazyJavaClass descriptor = new LazyJavaClass(c, fragment, javaClass, null);
                            c2.resolverCache.getClass();
                            result = descriptor;
                        }
                    }
                }
                return result;
            }
            case 25: {
                Map map = (Map) value;
                StateRegistry registryOwner = (StateRegistry) this.first;
                RestoreCallback restore = (RestoreCallback) this.second;
                // Builds a registry that starts from the given restored map and uses the captured
                // restore callback.
                return new SaveableRegistry(registryOwner, map, restore);
            }
            case 26: {
                EffectScope scope = (EffectScope) value;
                SaveableRegistry registry = (SaveableRegistry) this.first;
                TrackedKeys keys = registry.activeKeys;
                Object key = this.second;
                // The key is recorded as active before the DisposeAction of kind 3, which holds
                // the registry and the same key, is returned.
                keys.register(key);
                return new DisposeAction(3, registry, key);
            }
            case 27: {
                DrawingScope drawBehind = (DrawingScope) value;
                ArrayList placed = RenderHelpers.placeChildren((List) this.first, (ValueProvider) ((LayoutCache) this.second).sizeProvider);
                // When no children are placed, nothing is drawn. Each placed layer is drawn at its
                // provider's offset, or at offset 0 when it has no provider.
                if (placed != null) {
                    int size = placed.size();
                    while (i < size) {
                        ValuePair pair = (ValuePair) placed.get(i);
                        IntSizeData layer = (IntSizeData) pair.first;
                        ValueProvider position = (ValueProvider) pair.second;
                        long offset = position != null ? ((OffsetValue) position.invoke()).packed : 0L;
                        DrawingScope.drawLayerOffset(drawBehind, layer, offset);
                        i++;
                    }
                }
                return Unit.INSTANCE;
            }
            case 28: {
                ErrorValue it = (ErrorValue) value;
                Intrinsics.checkNotNullParameter(it, "it");
                JobRef drawLayer = (JobRef) this.first;
                // The job is cancelled before the target resumes with the error.
                drawLayer.cancel(null);
                ((ResumeTargetImpl) ((ResumeTarget) this.second)).resumeWith(it);
                return Unit.INSTANCE;
            }
            default: {
                DrawingScope drawWithCache = (DrawingScope) value;
                ArrayList updateSuccess = (ArrayList) this.second;
                DrawLambda drawAction = new DrawLambda(3, updateSuccess);
                // The flag is raised only for the duration of the draw action, so code that checks
                // inDrawPass sees true only while that lambda runs. The stored value is read only
                // after the flag is cleared.
                drawWithCache.inDrawPass = true;
                drawAction.invoke(drawWithCache);
                drawWithCache.inDrawPass = false;
                ((StoreRequest) this.first).getValue();
                return Unit.INSTANCE;
            }
        }
    }
}
