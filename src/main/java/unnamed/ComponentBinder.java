/*
 * Bundles many unrelated roles into one class, and the role is picked by the constructor through
 * the kind, primary and secondary fields. Each constructor sets kind and stores into primary and
 * secondary the objects that its group of methods later casts back. The groups are: type-system
 * queries that mostly delegate to TypeSystemOps, annotation loading from proto extensions,
 * view-pager paging, emoji support for an EditText, rounding of seek-bar drawables, a
 * work-dependency database query, a two-level serializer cache, stream-observer forwarding, and a
 * field-list toString. Calling a method on an instance built for another role fails at its cast,
 * so each caller must keep to the methods of the role it built.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsSeekBar;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ComponentBinder implements TypeSystemOperations, ValueProvider, PagerBinding, AnnotationLoader,
        StreamObserver, TypeCheckerSupport, ParameterizedCache, TaskContinuation {
    /**
     * Attribute pair read by applyAttributes in kind 1: index 0 gives the indeterminate drawable
     * and index 1 the progress drawable, matching getDrawable(0) and getDrawable(1).
     */
    public static final int[] PROGRESS_DRAWABLE_ATTRS = new int[]{
            android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable
    };
    // selects which role this instance plays
    public int kind;
    /**
     * Holds the first role object, such as a database, a protocol, an EditText, a seek bar, a
     * field list or a page-change adapter. Its type depends on the constructor used, and each
     * method casts it to the type it expects.
     */
    public Object primary;
    /**
     * Second role object, whose type also depends on the constructor. In kind 1 it starts null and
     * toRoundedDrawable later fills it with the first tile bitmap it sees.
     */
    public Object secondary;

    /**
     * Stores the three values as given, with no check that kind matches the types of the two
     * objects.
     */
    public ComponentBinder(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public boolean containsKey(SimpleTypeHandle type) {
        return TypeSystemOps.containsKey(type);
    }

    @Override
    public void putEntry(SimpleTypeHandle type, TypeConstructorHandle constructor) {
    }

    @Override
    public CaptureStatusKind findByFilter(CapturedTypeHandle type) {
        return TypeSystemOps.findByFilter(type);
    }

    @Override
    public UnwrappedTypeNode replaceKey(SimpleTypeHandle first, SimpleTypeHandle second) {
        return TypeSystemOps.replaceKey(this, first, second);
    }

    @Override
    public PlainType findByCriteria(DefinitelyNotNullHandle type) {
        return TypeSystemOps.findByCriteria(type);
    }

    @Override
    public TypeHandle transformType(TypeHandle type) {
        return TypeSystemOps.transformType(this, type);
    }

    /**
     * Gives true only when the type can be viewed as a simple type and a definitely-not-null form
     * exists for it. A type with no simple view gives null from asSimpleType and so gives false.
     */
    @Override
    public boolean isDefinitelyNotNullType(TypeHandle type) {
        KotlinChecks.checkParameter(type, "<this>");
        PlainType simpleType = TypeSystemOps.asSimpleType(type);
        return (simpleType != null ? TypeSystemOps.loadCriteria(simpleType) : null) != null;
    }

    @Override
    public DefinitelyNotNullHandle loadCriteria(SimpleTypeHandle type) {
        return TypeSystemOps.loadCriteria(type);
    }

    @Override
    public void inspectType(SimpleTypeHandle type) {
        TypeSystemOps.inspectType(type);
    }

    /**
     * Creates an empty marker file whose name comes from primary, inside the rootDir of the store
     * held in secondary. The createNewFile result is ignored, so a marker that already exists
     * counts as success. An IOException is logged with the marker name and not rethrown, so
     * callers cannot tell whether the file was made.
     */
    public void createMarkerFile() {
        String markerName = (String) this.primary;
        try {
            CrashFileStore store = (CrashFileStore) this.secondary;
            // Throws a NullPointerException here when secondary is null, before any file is
            // touched.
            store.getClass();
            new File(store.rootDir, markerName).createNewFile();
            return;
        } catch (IOException e) {
            Log.e("FirebaseCrashlytics", "Error creating marker: ".concat(markerName), e);
            return;
        }
    }

    @Override
    public DerivedTypeHandle getBucket(SimpleTypeHandle type) {
        return TypeSystemOps.getBucket(this, type);
    }

    /**
     * Picks the type used when a type parameter's bound cannot be followed further. It prefers
     * attributes.defaultType with its arguments turned into stars. If that is absent, or the star
     * replacement gives null, it falls back to the lazily built error type kept in primary by the
     * ErasureOptions constructor.
     */
    public UnwrappedTypeNode getDefaultType(ErasureAttributes attributes) {
        PlainType defaultType = attributes.defaultType;
        if (defaultType != null) {
            UnwrappedTypeNode starred = TypeStarUtils.replaceArgumentsWithStars(defaultType);
            if (starred != null) {
                return starred;
            }
        }
        // The lazy value is built on first access, so the error type costs nothing when
        // defaultType is always present.
        return (ErrorTypeNode) ((LazyValue) this.primary).getValue();
    }

    /**
     * Reads the typeAnnotation extension list from the proto and turns each entry into an
     * annotation through the DispatchHolder2 in secondary, keeping the list order. A missing
     * extension gives a null list, which is replaced by CreateOptions.EMPTY_LIST so the loop below
     * never sees null.
     */
    @Override
    public ArrayList loadConstructorAnnotations(ProtoType proto, NameTable nameResolver) {
        KotlinChecks.checkParameter(proto, "proto");
        KotlinChecks.checkParameter(nameResolver, "nameResolver");
        Iterable annotations = (List) proto.getExtension(((ProtocolExtensions) this.primary).typeAnnotation);
        if (annotations == null) {
            annotations = CreateOptions.EMPTY_LIST;
        }
        // The value passed to sizeOrDefault only sets the initial capacity and does not change
        // what the result contains.
        ArrayList result = new ArrayList<>(CollectionHelpers.sizeOrDefault(annotations, 10));
        for (ProtoAnnotation annotation : (Iterable<ProtoAnnotation>) annotations) {
            result.add(((DispatchHolder2) this.secondary).readAnnotation(annotation, nameResolver));
        }
        return result;
    }

    /**
     * Returns the work_spec_id of every dependency row whose prerequisite_id equals the argument,
     * so the result is the work that waits on that prerequisite. With no matching rows the list is
     * empty. The query has no ORDER BY, so callers must not rely on the order of the ids.
     */
    public ArrayList getDependentWorkIds(String prerequisiteId) {
        BoundQuery query = BoundQuery.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
        query.bindString(1, prerequisiteId);
        WorkDatabase database = (WorkDatabase_Impl) this.primary;
        // This call must come before the query runs, because m(query) is the call that produces
        // the cursor read below.
        database.b();
        Cursor cursor = database.m(query);
        ArrayList ids;
        try {
            ids = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return ids;
    }

    @Override
    public PlainType findOrCreate(SimpleTypeHandle type, boolean nullable) {
        return TypeSystemOps.findOrCreate(type, nullable);
    }

    /**
     * Looks up the erased bound through the memoized function built in the ErasureOptions
     * constructor. The key is a BoundKey of the parameter and its attributes, so repeat calls with
     * an equal pair reuse the stored result instead of computing it again.
     */
    public TypeNode getTypeParameterBound(TypeParameterNode typeParameter, ErasureAttributes typeAttr) {
        KotlinChecks.checkParameter(typeParameter, "typeParameter");
        KotlinChecks.checkParameter(typeAttr, "typeAttr");
        return (TypeNode) ((MemoizedLookup) this.secondary).invoke(new BoundKey(typeParameter, typeAttr));
    }

    @Override
    public TypeVarianceKind getProjectionVariance(TypeProjectionNode projection) {
        return TypeSystemOps.getProjectionVariance(projection);
    }

    /**
     * NumberKeyListener instances and null are returned unchanged. A listener that is already an
     * EmojiAwareKeyListener is also returned as is, so repeated calls never wrap a listener twice.
     * Every other listener is wrapped in a new EmojiAwareKeyListener.
     */
    public KeyListener wrapKeyListener(KeyListener listener) {
        if (!(listener instanceof NumberKeyListener)) {
            ((ComponentBinder) ((DispatchHolder) this.secondary).target).getClass();
            if (listener instanceof EmojiAwareKeyListener) {
                return listener;
            }
            if (listener == null) {
                return null;
            }
            if (listener instanceof NumberKeyListener) {
                return listener;
            }
            return new EmojiAwareKeyListener(listener);
        }
        return listener;
    }

    /**
     * Reads the compileTimeValue extension from the property proto. A property without that
     * extension gives null. Otherwise the stored value is resolved against expectedType using the
     * container's name resolver.
     */
    @Override
    public Object loadPropertyDefaultValue(ProtoContainer container, ProtoProperty proto, TypeNode expectedType) {
        KotlinChecks.checkParameter(proto, "proto");
        ProtoAnnotationValue value = (ProtoAnnotationValue) ProtoExtensions.getExtensionOrNull(proto,
                ((ProtocolExtensions) this.primary).compileTimeValue);
        if (value == null) {
            return null;
        }
        return ((DispatchHolder2) this.secondary).resolveValue(expectedType, value, (NameTable) container.nameResolver);
    }

    /**
     * Returns the current value of the mutable state that the kind 10 constructor created from its
     * KeyedSpec argument.
     */
    public KeyedSpec getKeyedSpec() {
        return (KeyedSpec) ((MutableStateHolder) this.secondary).getValue();
    }

    /**
     * The annotations come from the parameterAnnotation extension of the value-parameter proto.
     * callableProto and kind are only checked for null and play no part in which annotations are
     * read. parameterIndex is not read at all.
     */
    @Override
    public List loadFunctionAnnotations(ProtoContainer container, ProtoMessage callableProto, CallableKind kind,
                                        int parameterIndex, ProtoValueParameter proto) {
        KotlinChecks.checkParameter(callableProto, "callableProto");
        KotlinChecks.checkParameter(kind, "kind");
        Iterable annotations = (List) proto.getExtension(((ProtocolExtensions) this.primary).parameterAnnotation);
        if (annotations == null) {
            annotations = CreateOptions.EMPTY_LIST;
        }
        ArrayList result = new ArrayList<>(CollectionHelpers.sizeOrDefault(annotations, 10));
        for (ProtoAnnotation annotation : (Iterable<ProtoAnnotation>) annotations) {
            result.add(((DispatchHolder2) this.secondary).readAnnotation(annotation, (NameTable) container.nameResolver));
        }
        return result;
    }

    /**
     * Looks up a string resource by name in the package stored in secondary by the kind 21
     * constructor. getIdentifier returns 0 when no resource has that name, and that case yields
     * null instead of throwing; for example, an unknown name gives resId 0 and the method returns
     * null.
     */
    public String getStringResourceByName(String aString) {
        String packageName = (String) this.secondary;
        Resources resources = (Resources) this.primary;
        int resId = resources.getIdentifier(aString, "string", packageName);
        if (resId == 0) {
            return null;
        } else {
            return resources.getString(resId);
        }
    }

    /**
     * Same pattern as the other loaders, reading the typeParameterAnnotation extension of the
     * type-parameter proto and resolving the entries with the given name resolver.
     */
    @Override
    public ArrayList loadPropertyAnnotations(ProtoTypeParameter proto, NameTable nameResolver) {
        KotlinChecks.checkParameter(proto, "proto");
        KotlinChecks.checkParameter(nameResolver, "nameResolver");
        Iterable annotations = (List) proto.getExtension(((ProtocolExtensions) this.primary).typeParameterAnnotation);
        if (annotations == null) {
            annotations = CreateOptions.EMPTY_LIST;
        }
        ArrayList result = new ArrayList<>(CollectionHelpers.sizeOrDefault(annotations, 10));
        for (ProtoAnnotation annotation : (Iterable<ProtoAnnotation>) annotations) {
            result.add(((DispatchHolder2) this.secondary).readAnnotation(annotation, nameResolver));
        }
        return result;
    }

    /**
     * Branches on kind. Kind 1 replaces the seek bar's indeterminate and progress drawables with
     * rounded, tiled versions. Every other kind reads the emojiCompatEnabled attribute of the
     * EditText in primary and applies it through setEmojiEnabled.
     */
    public void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        switch (this.kind) {
            case 1:
                AbsSeekBar seekBar = (AbsSeekBar) this.primary;
                LightFontSource lightFontSource = LightFontSource.obtain(seekBar.getContext(), attrs, PROGRESS_DRAWABLE_ATTRS, defStyleAttr, 0);
                Drawable drawable = lightFontSource.getDrawable(0);
                if (drawable != null) {
                    // An animated indeterminate drawable is rebuilt frame by frame, keeping its
                    // one-shot flag and each frame's duration, because each frame has to be
                    // converted on its own.
                    if (drawable instanceof AnimationDrawable) {
                        AnimationDrawable background = (AnimationDrawable) drawable;
                        int frameCount = background.getNumberOfFrames();
                        AnimationDrawable newBackground = new AnimationDrawable();
                        newBackground.setOneShot(background.isOneShot());
                        for (int i = 0; i < frameCount; i++) {
                            Drawable frame = this.toRoundedDrawable(background.getFrame(i), true);
                            // Level 10000 is the top of the drawable level range, so a clipped
                            // frame is drawn in full and not hidden by the clip.
                            frame.setLevel(10000);
                            newBackground.addFrame(frame, background.getDuration(i));
                        }

                        newBackground.setLevel(10000);
                        drawable = newBackground;
                    }
                    // A non-animated indeterminate drawable is set as loaded, without rounding.
                    seekBar.setIndeterminateDrawable(drawable);
                }

                drawable = lightFontSource.getDrawable(1);
                if (drawable != null) {
                    // The progress drawable is converted without a top-level clip. Inside a layer
                    // list, only the progress and secondaryProgress layers get clipped, as decided
                    // in toRoundedDrawable.
                    seekBar.setProgressDrawable(this.toRoundedDrawable(drawable, false));
                }

                // The attribute source is recycled only after both drawables have been read from
                // it.
                lightFontSource.recycle();
                return;
            default:
                Context context = ((EditText) this.primary).getContext();
                TypedArray array = context.obtainStyledAttributes(attrs, AppCompatStyleable.AppCompatTextView, defStyleAttr, 0);
                boolean emojiEnabled = true;

                try {
                    int emojiAttr = AppCompatStyleable.AppCompatTextView_emojiCompatEnabled;
                    // When the attribute is absent, emoji support stays enabled (true). It is
                    // turned off only by an explicit false value.
                    emojiEnabled = array.hasValue(emojiAttr)
                            ? array.getBoolean(emojiAttr, true)
                            : true;
                } finally {
                    // The typed array is recycled in finally, so it is released even if reading
                    // the attribute throws.
                    array.recycle();
                }

                this.setEmojiEnabled(emojiEnabled);
                return;
        }
    }

    /**
     * Reads the enumEntryAnnotation extension of the enum-entry proto and resolves the entries
     * with the container's name resolver. A missing extension gives an empty result.
     */
    @Override
    public List loadEnumEntryAnnotations(ProtoContainer container, ProtoEnumEntry proto) {
        KotlinChecks.checkParameter(container, "container");
        Iterable annotations = (List) proto.getExtension(((ProtocolExtensions) this.primary).enumEntryAnnotation);
        if (annotations == null) {
            annotations = CreateOptions.EMPTY_LIST;
        }
        ArrayList result = new ArrayList<>(CollectionHelpers.sizeOrDefault(annotations, 10));
        for (ProtoAnnotation annotation : (Iterable<ProtoAnnotation>) annotations) {
            result.add(((DispatchHolder2) this.secondary).readAnnotation(annotation, (NameTable) container.nameResolver));
        }
        return result;
    }

    /**
     * A null connection returns null. Otherwise the connection is wrapped once in an
     * EmojiAwareInputConnection bound to the EditText stored in the target binder's primary. A
     * connection that is already wrapped is returned as is.
     */
    public EmojiAwareInputConnection wrapInputConnection(InputConnection connection, EditorInfo info) {
        DispatchHolder holder = (DispatchHolder) this.secondary;
        if (connection == null) {
            // This call only makes a missing holder fail fast with a NullPointerException.
            holder.getClass();
            connection = null;
        } else {
            ComponentBinder binder = (ComponentBinder) holder.target;
            binder.getClass();
            if (!(connection instanceof EmojiAwareInputConnection)) {
                connection = new EmojiAwareInputConnection((EditText) binder.primary, connection, info);
            }
        }
        return (EmojiAwareInputConnection) connection;
    }

    @Override
    public boolean isInlineType(SimpleTypeHandle type) {
        // Checks the constructor of the type, so the nullability of the type plays no part in the
        // answer.
        KotlinChecks.checkParameter(type, "<this>");
        return TypeSystemOps.isInlineConstructor(TypeSystemOps.getTypeConstructor(type));
    }

    /**
     * Reaches the EmojiWatcher by following secondary to the holder, then to its target binder,
     * then to that binder's secondary. Nothing happens when the requested state equals the current
     * one.
     */
    public void setEmojiEnabled(boolean enabled) {
        EmojiWatcher watcher = (EmojiWatcher) ((ComponentBinder) ((DispatchHolder) this.secondary).target).secondary;
        if (watcher.enabled != enabled) {
            // A pending init callback is removed from the shared registry under its write lock, so
            // it cannot run later against the state being changed here. The unlock sits in
            // finally, so the lock is released even if remove throws.
            if (watcher.initCallback != null) {
                EmojiRegistry registry = EmojiRegistry.get();
                EmojiInitCallback callback = watcher.initCallback;
                registry.getClass();
                Checks.requireNonNull(callback, "initCallback cannot be null");
                ReentrantReadWriteLock lock = registry.lock;
                ((ReadWriteLock) lock).writeLock().lock();
                try {
                    registry.callbacks.remove(callback);
                } finally {
                    ((ReadWriteLock) lock).writeLock().unlock();
                }
            }
            watcher.enabled = enabled;
            if (enabled) {
                // Enabling applies emoji processing to the current text at once, using the
                // registry's current load state. Disabling only changes the flag in this method.
                EmojiWatcher.applyEmoji(watcher.editText, EmojiRegistry.get().getLoadState());
            }
        }
    }

    @Override
    public UnwrappedTypeNode getNormalizedType(TypeHandle type) {
        return TypeSystemOps.getNormalizedType(type);
    }

    /**
     * Wraps the work id and reason in a StopWorkTask for the processor in primary, with its
     * boolean flag set to false. It then hands the task to the runner in secondary instead of
     * running it on the calling thread.
     */
    public void enqueueWork(WorkSpecKey workSpecId, int reason) {
        KotlinChecks.checkParameter(workSpecId, "workSpecId");
        ((WorkTaskRunner) this.secondary).execute(new StopWorkTask((WorkProcessor) this.primary, workSpecId, false, reason));
    }

    @Override
    public UnwrappedTypeNode getUpperBoundOf(TypeProjectionNode projection) {
        return TypeSystemOps.getUpperBoundOf(projection);
    }

    /**
     * Only the first bound in upperBounds is examined; an empty list gives an empty set. A
     * class-typed bound keeps each type argument only when the argument exists, its parameter is
     * not in the visited set, and the substitutor maps the argument's type. Every other argument
     * becomes a star projection. The rebuilt type is then substituted with out variance. A bound
     * that is a type parameter recurses into that parameter's own bounds, or uses getDefaultType
     * once the parameter has been visited.
     */
    public TypeSet collectUpperBounds(SubstitutorNode substitutor, List upperBounds, ErasureAttributes attr) {
        TypeSet result = new TypeSet();
        Iterator iterator = upperBounds.iterator();
        if (iterator.hasNext()) {
            TypeNode upperBound = (TypeNode) iterator.next();
            ClassifierNode declaration = upperBound.getConstructor().getDeclaration();
            if (declaration instanceof ClassNode) {
                Set visited = attr.visitedParameters;
                UnwrappedTypeNode unwrapped = upperBound.unwrap();
                UnwrappedTypeNode replaced;
                // Flexible types have their lower and upper bounds rewritten separately with the
                // same rule and are then joined again. For example, a flexible bound whose
                // argument the substitutor does not map becomes a star projection on both ends.
                if (unwrapped instanceof FlexibleTypeNode) {
                    FlexibleTypeNode flexible = (FlexibleTypeNode) unwrapped;
                    PlainType lower = flexible.lowerBound;
                    // Types whose constructor has no parameters, or no declaration, are left as
                    // they are, because there are no arguments to rewrite.
                    if (!lower.getConstructor().getParameters().isEmpty() && lower.getConstructor().getDeclaration() != null) {
                        Iterable parameters = lower.getConstructor().getParameters();
                        KotlinChecks.checkExpression(parameters, "constructor.parameters");
                        ArrayList arguments = new ArrayList<>(CollectionHelpers.sizeOrDefault(parameters, 10));
                        for (TypeParameterNode parameter : (Iterable<TypeParameterNode>) parameters) {
                            List currentArguments = upperBound.getArguments();
                            // getOrNull yields null when the bound has fewer arguments than the
                            // constructor has parameters, and that missing argument then becomes a
                            // star.
                            TypeProjectionNode argument = (TypeProjectionNode) ListHelpers.getOrNull(parameter.getIndex(), currentArguments);
                            boolean visitedParameter = visited != null && visited.contains(parameter);
                            keepLowerArgument: {
                                if (argument != null && !visitedParameter) {
                                    SubstitutionNode substitution = substitutor.getSubstitution();
                                    TypeNode argumentType = argument.getType();
                                    KotlinChecks.checkExpression(argumentType, "argument.type");
                                    if (substitution.get(argumentType) != null) {
                                        break keepLowerArgument;
                                    }
                                }
                                argument = new StarProjectionNode(parameter);
                            }
                            arguments.add(argument);
                        }
                        lower = TypeReplacement.replaceArguments(lower, arguments, null, 2);
                    }
                    PlainType upper = flexible.upperBound;
                    if (!upper.getConstructor().getParameters().isEmpty() && upper.getConstructor().getDeclaration() != null) {
                        Iterable parameters = upper.getConstructor().getParameters();
                        KotlinChecks.checkExpression(parameters, "constructor.parameters");
                        ArrayList arguments = new ArrayList<>(CollectionHelpers.sizeOrDefault(parameters, 10));
                        for (TypeParameterNode parameter : (Iterable<TypeParameterNode>) parameters) {
                            List currentArguments = upperBound.getArguments();
                            TypeProjectionNode argument = (TypeProjectionNode) ListHelpers.getOrNull(parameter.getIndex(), currentArguments);
                            boolean visitedParameter = visited != null && visited.contains(parameter);
                            keepUpperArgument: {
                                if (argument != null && !visitedParameter) {
                                    SubstitutionNode substitution = substitutor.getSubstitution();
                                    TypeNode argumentType = argument.getType();
                                    KotlinChecks.checkExpression(argumentType, "argument.type");
                                    if (substitution.get(argumentType) != null) {
                                        break keepUpperArgument;
                                    }
                                }
                                argument = new StarProjectionNode(parameter);
                            }
                            arguments.add(argument);
                        }
                        upper = TypeReplacement.replaceArguments(upper, arguments, null, 2);
                    }
                    replaced = FlexibleTypeFactory.create(lower, upper);
                } else {
                    if (!(unwrapped instanceof PlainType)) {
                        // Any unwrapped type that is neither flexible nor simple stops here with
                        // UnmatchedBranchError.
                        throw new UnmatchedBranchError(false);
                    }
                    PlainType simple = (PlainType) unwrapped;
                    if (!simple.getConstructor().getParameters().isEmpty() && simple.getConstructor().getDeclaration() != null) {
                        Iterable parameters = simple.getConstructor().getParameters();
                        KotlinChecks.checkExpression(parameters, "constructor.parameters");
                        ArrayList arguments = new ArrayList<>(CollectionHelpers.sizeOrDefault(parameters, 10));
                        for (TypeParameterNode parameter : (Iterable<TypeParameterNode>) parameters) {
                            List currentArguments = upperBound.getArguments();
                            TypeProjectionNode argument = (TypeProjectionNode) ListHelpers.getOrNull(parameter.getIndex(), currentArguments);
                            boolean visitedParameter = visited != null && visited.contains(parameter);
                            keepSimpleArgument: {
                                if (argument != null && !visitedParameter) {
                                    SubstitutionNode substitution = substitutor.getSubstitution();
                                    TypeNode argumentType = argument.getType();
                                    KotlinChecks.checkExpression(argumentType, "argument.type");
                                    if (substitution.get(argumentType) != null) {
                                        break keepSimpleArgument;
                                    }
                                }
                                argument = new StarProjectionNode(parameter);
                            }
                            arguments.add(argument);
                        }
                        replaced = TypeReplacement.replaceArguments(simple, arguments, null, 2);
                    } else {
                        replaced = simple;
                    }
                }
                // inheritEnhancement carries the original unwrapped type's enhancement over to the
                // rewritten type before substitution.
                result.add(substitutor.safeSubstitute(KotlinChecks.inheritEnhancement(replaced, unwrapped), VarianceKind.OUT_VARIANCE));
            } else if (declaration instanceof TypeParameterNode) {
                Set visited = attr.visitedParameters;
                // A type parameter that is already visited is not expanded again, and
                // getDefaultType is used instead. For example, a bound T whose parameter T is in
                // visitedParameters adds the default type rather than T's own bounds.
                if (visited != null && visited.contains(declaration)) {
                    result.add(getDefaultType(attr));
                } else {
                    List parameterBounds = ((TypeParameterNode) declaration).getUpperBounds();
                    KotlinChecks.checkExpression(parameterBounds, "declaration.upperBounds");
                    result.addAll(collectUpperBounds(substitutor, parameterBounds, attr));
                }
            }
        }
        // The set is passed through finishSet before it is returned, so callers get that call's
        // result and not the working set.
        return CoreHelpers.finishSet(result);
    }

    /**
     * Wraps the helper in a PageChangeAdapter, stores it in primary and registers it on the pager
     * in secondary. Because primary holds only the latest adapter, call
     * unregisterPageChangeListener before registering again, or the earlier adapter cannot be
     * removed through this object.
     */
    @Override
    public void registerPageChangeListener(PageChangeHelper onPageChangeListenerHelper) {
        KotlinChecks.checkParameter(onPageChangeListenerHelper, "onPageChangeListenerHelper");
        PageChangeAdapter listener = new PageChangeAdapter(onPageChangeListenerHelper);
        this.primary = listener;
        ((ViewPager) this.secondary).addOnPageChangeListener(listener);
    }

    /**
     * Converts a progress drawable so that bitmap layers tile inside rounded corners. Wrapper
     * drawables and unknown drawable types are returned unchanged. Layer lists are rebuilt layer
     * by layer, and a bitmap becomes a rounded ShapeDrawable, which is wrapped in a ClipDrawable
     * when clip is true.
     */
    public Drawable toRoundedDrawable(Drawable drawable, boolean clip) {
        if (drawable instanceof WrapperDrawable) {
            ((WrapperDrawableImpl) (WrapperDrawable) drawable).getClass();
        } else {
            if (drawable instanceof LayerDrawable) {
                LayerDrawable source = (LayerDrawable) drawable;
                int numberOfLayers = source.getNumberOfLayers();
                Drawable[] layers = new Drawable[numberOfLayers];
                int layer = 0;
                for (int index = 0; index < numberOfLayers; index++) {
                    int id = source.getId(index);
                    // A child layer is clipped only when its id is the progress or
                    // secondaryProgress id, so that background layers stay fully drawn while the
                    // fill layers can be clipped to the level.
                    layers[index] = toRoundedDrawable(source.getDrawable(index),
                            id == android.R.id.progress || id == android.R.id.secondaryProgress);
                }
                LayerDrawable rounded = new LayerDrawable(layers);
                // Copies each layer's id, gravity, size and insets onto the new layer list, so it
                // lays out like the source. The ids must carry over because the seek bar finds its
                // progress layer by id.
                for (; layer < numberOfLayers; layer++) {
                    rounded.setId(layer, source.getId(layer));
                    rounded.setLayerGravity(layer, source.getLayerGravity(layer));
                    rounded.setLayerWidth(layer, source.getLayerWidth(layer));
                    rounded.setLayerHeight(layer, source.getLayerHeight(layer));
                    rounded.setLayerInsetLeft(layer, source.getLayerInsetLeft(layer));
                    rounded.setLayerInsetRight(layer, source.getLayerInsetRight(layer));
                    rounded.setLayerInsetTop(layer, source.getLayerInsetTop(layer));
                    rounded.setLayerInsetBottom(layer, source.getLayerInsetBottom(layer));
                    rounded.setLayerInsetStart(layer, source.getLayerInsetStart(layer));
                    rounded.setLayerInsetEnd(layer, source.getLayerInsetEnd(layer));
                }
                return rounded;
            }
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // remember the first tile bitmap
                if ((Bitmap) this.secondary == null) {
                    // Keeps the first bitmap seen in secondary; later bitmaps do not replace it.
                    this.secondary = bitmap;
                }
                // Eight values give the x and y radii of the four corners, so every corner is
                // rounded by 5 pixels.
                float[] radii = {5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F};
                RoundRectShape shape = new RoundRectShape(radii, null, null);
                ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
                Shader.TileMode repeat = Shader.TileMode.REPEAT;
                Shader.TileMode clamp = Shader.TileMode.CLAMP;
                // The shader repeats the bitmap horizontally and clamps it vertically, so the tile
                // fills the bar's width while its edge rows stretch over any extra height.
                BitmapShader shader = new BitmapShader(bitmap, repeat, clamp);
                shapeDrawable.getPaint().setShader(shader);
                // The source bitmap's color filter is copied, so a tint that was already applied
                // still shows after conversion.
                shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
                if (clip) {
                    // Gravity 3 is Gravity.LEFT and 1 is ClipDrawable.HORIZONTAL, so the fill
                    // grows from the left as the level rises.
                    return new ClipDrawable(shapeDrawable, 3, 1);
                }
                return shapeDrawable;
            }
        }
        return drawable;
    }

    @Override
    public int countParameters(TypeConstructorHandle constructor) {
        return TypeSystemOps.countParameters(constructor);
    }

    @Override
    public boolean matchEntry(TypeParameterNode parameter, TypeConstructorHandle captureType) {
        return TypeSystemOps.matchEntry(parameter, captureType);
    }

    /**
     * Accepts function protos, and property protos only with the PROPERTY, PROPERTY_GETTER or
     * PROPERTY_SETTER kinds. Any other property kind, and any other message type, throws
     * IllegalStateException. The list it then resolves is CreateOptions.EMPTY_LIST and not an
     * extension read from the proto.
     */
    @Override
    public List loadReceiverAnnotations(ProtoContainer container, ProtoMessage proto, CallableKind kind) {
        ProtocolExtensions protocol = (ProtocolExtensions) this.primary;
        KotlinChecks.checkParameter(proto, "proto");
        KotlinChecks.checkParameter(kind, "kind");
        if (proto instanceof ProtoFunction) {
            protocol.getClass();
        } else {
            if (!(proto instanceof ProtoProperty)) {
                throw new IllegalStateException(("Unknown message: " + proto).toString());
            }
            switch (kind) {
                case PROPERTY:
                case PROPERTY_GETTER:
                case PROPERTY_SETTER:
                    protocol.getClass();
                    break;
                default:
                    throw new IllegalStateException(("Unsupported callable kind with property proto for receiver annotations: "
                            + kind).toString());
            }
        }
        Iterable annotations;
        ArrayList result = new ArrayList<>(CollectionHelpers.sizeOrDefault(annotations = CreateOptions.EMPTY_LIST, 10));
        for (ProtoAnnotation annotation : (Iterable<ProtoAnnotation>) annotations) {
            result.add(((DispatchHolder2) this.secondary).readAnnotation(annotation, (NameTable) container.nameResolver));
        }
        return result;
    }

    /**
     * For a flexible type this returns findLinked's result when it is non-null. For anything else
     * it returns the simple view of the type. checkNotNull throws when the type has neither, so
     * callers must pass a flexible or simple type.
     */
    @Override
    public PlainType getSimpleType(TypeHandle type) {
        KotlinChecks.checkParameter(type, "<this>");
        FlexibleTypeNode flexible = TypeSystemOps.asFlexibleType(type);
        if (flexible != null) {
            PlainType upper = TypeSystemOps.findLinked(flexible);
            if (upper != null) {
                return upper;
            }
        }
        PlainType simple = TypeSystemOps.asSimpleType(type);
        KotlinChecks.checkNotNull(simple);
        return simple;
    }

    @Override
    public TypeConstructorNode getTypeConstructor(SimpleTypeHandle simpleType) {
        return TypeSystemOps.getTypeConstructor(simpleType);
    }

    @Override
    public boolean isCapturedType(SimpleTypeHandle type) {
        KotlinChecks.checkParameter(type, "<this>");
        PlainType simple = TypeSystemOps.asSimpleType(type);
        // True only when the type has a simple view and getFunctionKind finds a captured form for
        // it.
        return (simple != null ? TypeSystemOps.getFunctionKind(this, simple) : null) != null;
    }

    /**
     * Pager paging calls read and move the ViewPager in secondary; setCurrentPage animates the
     * move through setCurrentItem with true.
     */
    @Override
    public int getCurrentPage() {
        return ((ViewPager) this.secondary).getCurrentItem();
    }

    @Override
    public CapturedTypeHandle getFunctionKind(SimpleTypeHandle type) {
        return TypeSystemOps.getFunctionKind(this, type);
    }

    @Override
    public void setCurrentPage(int page) {
        ((ViewPager) this.secondary).setCurrentItem(page, true);
    }

    /**
     * Adds an entry such as "count=3" for appendField(3, "count") to the list in primary. A null
     * object is written as "name=null" by string concatenation. The kind 14 toString joins these
     * entries.
     */
    public void appendField(Object object, String name) {
        String entry = name + "=" + object;
        ((ArrayList) this.primary).add(entry);
    }

    @Override
    public boolean isNonNullClassType(SimpleTypeHandle type) {
        KotlinChecks.checkParameter(type, "<this>");
        // True only for a class constructor whose simple type is not marked nullable. getEntries
        // falls back to getSnapshot for types that have no simple view.
        return TypeSystemOps.isClassConstructor(getEntries(type)) && !TypeSystemOps.isNullableSimpleType(type);
    }

    @Override
    public PlainType captureSubtype(SimpleTypeHandle type, CaptureStatusKind status) {
        return TypeSystemOps.captureSubtype(type, status);
    }

    /**
     * An empty list throws IllegalStateException, and a single type is returned unchanged. With
     * two or more, any error type turns the result into an error type that names all the inputs.
     * If none is flexible, the simple types are intersected. Otherwise a flexible type is built
     * from the intersection of the lower bounds and the intersection of the upper bounds.
     */
    @Override
    public UnwrappedTypeNode intersectTypes(ArrayList types) {
        int size = types.size();
        if (size == 0) {
            throw new IllegalStateException("Expected some types");
        }
        if (size != 1) {
            ArrayList lowerBounds = new ArrayList<>(CollectionHelpers.sizeOrDefault(types, 10));
            boolean hasErrorType = false;
            boolean hasFlexibleType = false;
            for (UnwrappedTypeNode type : (ArrayList<UnwrappedTypeNode>) types) {
                // Once hasErrorType is true it stays true for the rest of the loop, so one error
                // type anywhere in the list is enough.
                if (!hasErrorType && !TypeSystemOps.isErrorType(type)) {
                    hasErrorType = false;
                } else {
                    hasErrorType = true;
                }
                PlainType lower;
                if (type instanceof PlainType) {
                    lower = (PlainType) type;
                } else {
                    if (!(type instanceof FlexibleTypeNode)) {
                        // A type that is neither simple nor flexible throws UnmatchedBranchError
                        // even when an earlier type was an error type, because the error check
                        // only runs after this loop.
                        throw new UnmatchedBranchError(false);
                    }
                    lower = ((FlexibleTypeNode) type).lowerBound;
                    hasFlexibleType = true;
                }
                lowerBounds.add(lower);
            }
            if (hasErrorType) {
                return ErrorTypeFactory.createErrorType(ErrorTypeKind.INTERSECTION_OF_ERROR_TYPES, types.toString());
            }
            TypeIntersector intersector = TypeIntersector.INSTANCE;
            if (!hasFlexibleType) {
                return intersector.intersect(lowerBounds);
            }
            // Simple types take part in the upper intersection through upperBoundOf as well, so
            // both intersections cover every input type.
            ArrayList upperBounds = new ArrayList<>(CollectionHelpers.sizeOrDefault(types, 10));
            for (UnwrappedTypeNode type : (ArrayList<UnwrappedTypeNode>) types) {
                upperBounds.add(ProcessLog.upperBoundOf(type));
            }
            return FlexibleTypeFactory.create(intersector.intersect(lowerBounds), intersector.intersect(upperBounds));
        }
        return (UnwrappedTypeNode) ListHelpers.single(types);
    }

    @Override
    public int getTypeArgumentCount(TypeHandle type) {
        return TypeSystemOps.getTypeArgumentCount(type);
    }

    @Override
    public void unregisterPageChangeListener() {
        PageChangeAdapter listener = (PageChangeAdapter) this.primary;
        // Does nothing when no listener was registered. primary is not cleared afterwards.
        if (listener != null) {
            ((ViewPager) this.secondary).removeOnPageChangeListener(listener);
        }
    }

    /**
     * Checks only that proto is non-null and always returns null, whatever the container or
     * expected type.
     */
    @Override
    public Object loadDefaultValue(ProtoContainer container, ProtoProperty proto, TypeNode expectedType) {
        KotlinChecks.checkParameter(proto, "proto");
        return null;
    }

    @Override
    public StarProjectionNode asStarProjection(TypeHandle type) {
        return TypeSystemOps.asStarProjection(type);
    }

    @Override
    public boolean isLegacyCapturedType(CapturedTypeHandle type) {
        return type instanceof LegacyCapturedType;
    }

    /**
     * primary is only checked for presence. The list resolved is CreateOptions.EMPTY_LIST and not
     * an extension read from the proto.
     */
    @Override
    public List loadPropertyBackingFieldAnnotationsOf(ProtoContainer container, ProtoProperty proto) {
        KotlinChecks.checkParameter(proto, "proto");
        ((ProtocolExtensions) this.primary).getClass();
        Iterable annotations;
        ArrayList result = new ArrayList<>(CollectionHelpers.sizeOrDefault(annotations = CreateOptions.EMPTY_LIST, 10));
        for (ProtoAnnotation annotation : (Iterable<ProtoAnnotation>) annotations) {
            result.add(((DispatchHolder2) this.secondary).readAnnotation(annotation, (NameTable) container.nameResolver));
        }
        return result;
    }

    /**
     * A simple type reports its type-argument count and a TypeArgumentArray reports its size. Any
     * other implementation throws IllegalStateException whose message holds its text and class.
     */
    @Override
    public int getArgumentSize(TypeArgumentListHandle arguments) {
        KotlinChecks.checkParameter(arguments, "<this>");
        if (arguments instanceof SimpleTypeHandle) {
            return TypeSystemOps.getTypeArgumentCount((TypeHandle) arguments);
        }
        if (!(arguments instanceof TypeArgumentArray)) {
            String text = String.valueOf(arguments);
            Class type = arguments.getClass();
            String message = ("unknown type argument list type: " + text + ", " + KoinTypes.factory.classFor(type)).toString();
            throw new IllegalStateException(message);
        }
        return ((TypeArgumentArray) arguments).size();
    }

    @Override
    public TypeParameterNode getParameterAt(TypeConstructorHandle constructor, int index) {
        return TypeSystemOps.getParameterAt(constructor, index);
    }

    @Override
    public TypeArgumentListHandle asArgumentList(SimpleTypeHandle type) {
        return TypeSystemOps.asArgumentList(type);
    }

    /**
     * Two-level cache keyed first by the Java class of the type and then by the list of
     * argument-type keys. Both levels use putIfAbsent, so threads that race end up sharing
     * whatever was stored first. A throwable from the factory is stored as a failure value, so a
     * failing combination returns that failure on later calls without calling the factory again.
     */
    @Override
    public Object invokeCached(TypeClassRef type, ArrayList argTypes) {
        ConcurrentHashMap cache = (ConcurrentHashMap) this.secondary;
        Class clazz = LifecycleCoroutineScopes.javaClassOf(type);
        Object map = cache.get(clazz);
        if (map == null) {
            map = new ParameterCacheEntry();
            // When another thread stored an entry first, that entry is used and the one made here
            // is dropped, so every caller works with a single entry for each class.
            Object putIfAbsent = cache.putIfAbsent(clazz, map);
            if (putIfAbsent != null) {
                map = putIfAbsent;
            }
        }
        ParameterCacheEntry cacheEntry = (ParameterCacheEntry) map;
        ArrayList keys = new ArrayList<>(CollectionHelpers.sizeOrDefault(argTypes, 10));
        for (TypeRef argType : (ArrayList<TypeRef>) argTypes) {
            // Argument types are wrapped in TypeKey so the list can act as a map key. Two calls
            // with equal wrapped types in the same order find the same cached result.
            keys.add(new TypeKey(argType));
        }
        ConcurrentHashMap results = cacheEntry.entries;
        Object cached = results.get(keys);
        if (cached == null) {
            Object value;
            try {
                value = (SerializerHandle) ((SerializerFactory) this.primary).invoke(type, argTypes);
            } catch (Throwable t) {
                value = FailureFactory.createFailure(t);
            }
            CachedResult result = new CachedResult(value);
            // Two threads can both run the factory for the same key, but only the first stored
            // result is returned to both.
            cached = results.putIfAbsent(keys, result);
            if (cached == null) {
                cached = result;
            }
        }
        return ((CachedResult) cached).value;
    }

    /**
     * Builds a new TimedStore on every call from the context in primary and the clock supplied by
     * secondary, so callers who need one shared instance must keep it themselves.
     */
    @Override
    public Object get() {
        Context context = (Context) ((ContextHolder) this.primary).context;
        Object clock = ((DispatchHolder) this.secondary).get();
        return new TimedStore(context, (TimeSource) clock);
    }

    @Override
    public int getCount() {
        // A pager with no adapter reports 0 pages.
        PagerAdapterBase adapter = ((ViewPager) this.secondary).getAdapter();
        if (adapter != null) {
            return adapter.getCount();
        }
        return 0;
    }

    @Override
    public void markAsRecorded(TypeHandle type) {
        KotlinChecks.checkParameter(type, "<this>");
        // Only validates the argument and asks for its flexible view, whose result is discarded;
        // nothing is recorded in this method.
        TypeSystemOps.asFlexibleType(type);
    }

    /**
     * Both arguments must be TypeConstructorNode, or IllegalArgumentException is thrown.
     * Constructors count as equal when TypeSystemOps says they are the same, when the equality
     * axioms in secondary say so, or when the substitution map in primary maps either one straight
     * to the other. For example, with the map {A→B}, both (A, B) and (B, A) are equal. The map is
     * followed only one step, so A→B and B→C do not make A equal to C.
     */
    @Override
    public boolean areEqualConstructors(TypeConstructorHandle c1, TypeConstructorHandle c2) {
        KotlinChecks.checkParameter(c1, "c1");
        KotlinChecks.checkParameter(c2, "c2");
        if (!(c1 instanceof TypeConstructorNode)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!(c2 instanceof TypeConstructorNode)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!TypeSystemOps.areSameConstructors(c1, c2)) {
            TypeConstructorNode fqName1 = (TypeConstructorNode) c1;
            TypeConstructorNode fqName2 = (TypeConstructorNode) c2;
            Map parent = (Map) this.primary;
            if (!((EqualityAxioms) this.secondary).areEqual(fqName1, fqName2)) {
                // A null substitution map leaves only the first two checks.
                if (parent != null) {
                    TypeConstructorNode mapped1 = (TypeConstructorNode) parent.get(fqName1);
                    TypeConstructorNode mapped2 = (TypeConstructorNode) parent.get(fqName2);
                    if (mapped1 != null && mapped1.equals(fqName2) || mapped2 != null && mapped2.equals(fqName1)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isDenotable(TypeConstructorHandle constructor) {
        return TypeSystemOps.isDenotable(constructor);
    }

    @Override
    public boolean isSameKey(SimpleTypeHandle first, SimpleTypeHandle second) {
        return TypeSystemOps.isSameKey(first, second);
    }

    /**
     * True only when a pager and an adapter both exist and the adapter has 0 items. A missing
     * pager or adapter gives false here, while hasPages also gives false in that case.
     */
    @Override
    public boolean isEmpty() {
        ViewPager pager = (ViewPager) this.secondary;
        if (pager != null) {
            PagerAdapterBase adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void checkType(SimpleTypeHandle type) {
        TypeSystemOps.checkType(type);
    }

    @Override
    public boolean isPending(TypeHandle $receiver) {
        KotlinChecks.checkParameter($receiver, "$receiver");
        // True only for a PendingTypeNode instance; other handles and wrappers of one give false.
        return $receiver instanceof PendingTypeNode;
    }

    @Override
    public CapturedConstructorNode getObservable(CapturedTypeHandle type) {
        return TypeSystemOps.getObservable(type);
    }

    @Override
    public boolean isMarkedNullable(SimpleTypeHandle type) {
        return TypeSystemOps.isMarkedNullable(type);
    }

    @Override
    public TypeVarianceKind getParameterVariance(TypeParameterNode $receiver) {
        KotlinChecks.checkParameter($receiver, "$receiver");
        VarianceKind variance = $receiver.getVariance();
        KotlinChecks.checkExpression(variance, "this.variance");
        // Converts the parameter's declared variance into the shared variance enum, after
        // checkExpression has confirmed it is non-null.
        return CoreHelpers.toTypeVariance(variance);
    }

    @Override
    public TypeProjectionNode getArgumentOrNull(SimpleTypeHandle type, int index) {
        KotlinChecks.checkParameter(type, "<this>");
        // Valid indexes run from 0 to one less than the argument count, and anything outside gives
        // null instead of throwing. For example, with 2 arguments, index 2 and index -1 both
        // return null.
        if (index >= 0 && index < TypeSystemOps.getTypeArgumentCount(type)) {
            return TypeSystemOps.getArgumentAt(type, index);
        }
        return null;
    }

    @Override
    public boolean isAnyType(SimpleTypeHandle type) {
        KotlinChecks.checkParameter(type, "<this>");
        return TypeSystemOps.isAnyConstructor(TypeSystemOps.getTypeConstructor(type));
    }

    @Override
    public boolean isStarProjection(TypeProjectionNode projection) {
        return TypeSystemOps.isStarProjection(projection);
    }

    @Override
    public PlainType asSimpleType(TypeHandle type) {
        return TypeSystemOps.asSimpleType(type);
    }

    @Override
    public FlexibleTypeNode asFlexibleType(TypeHandle type) {
        return TypeSystemOps.asFlexibleType(type);
    }

    @Override
    public TypeProjectionNode getConstructorProjection(CapturedConstructorHandle constructor) {
        return TypeSystemOps.getConstructorProjection(constructor);
    }

    @Override
    public TypeConstructorNode getEntries(TypeHandle type) {
        KotlinChecks.checkParameter(type, "<this>");
        PlainType simple = TypeSystemOps.asSimpleType(type);
        // Types with no simple view use their lower bound from getSnapshot, so flexible types
        // report the constructor of that bound.
        return TypeSystemOps.getTypeConstructor(simple == null ? getSnapshot(type) : simple);
    }

    @Override
    public void onComplete() {
        ((StreamObserver) this.primary).onComplete();
    }

    @Override
    public void onError(Throwable error) {
        ((StreamObserver) this.primary).onError(error);
    }

    @Override
    public void onNext(Object value) {
        ((StreamObserver) this.primary).onNext(value);
    }

    /**
     * The subscription is forwarded first, so the downstream observer has it before any value
     * arrives. Then the value stored in secondary, if there is one, is replayed unless the
     * subscription was already disposed during onSubscribe.
     */
    @Override
    public void onSubscribe(SubscriptionHandle disposable) {
        ((StreamObserver) this.primary).onSubscribe(disposable);
        Object value = ((ErrorSink2) this.secondary).value;
        if (value != null && !disposable.isDisposed()) {
            ((StreamObserver) this.primary).onNext(value);
        }
    }

    @Override
    public boolean isAnyConstructor(TypeConstructorHandle constructor) {
        return TypeSystemOps.isAnyConstructor(constructor);
    }

    @Override
    public boolean isInlineConstructor(TypeConstructorHandle constructor) {
        return TypeSystemOps.isInlineConstructor(constructor);
    }

    @Override
    public boolean hasFlexibleNullability(UnwrappedTypeNode type) {
        KotlinChecks.checkParameter(type, "<this>");
        // Compares the nullability of the type from getSnapshot with that of the type from
        // getSimpleType. A plain simple type gives the same type from both, so the result is
        // false. A flexible type whose two bounds differ in nullability gives true.
        return TypeSystemOps.isMarkedNullable(getSnapshot(type)) != TypeSystemOps.isMarkedNullable(getSimpleType(type));
    }

    @Override
    public boolean isFinalClassConstructor(TypeConstructorHandle constructor) {
        return TypeSystemOps.isFinalClassConstructor(constructor);
    }

    @Override
    public PlainType findLinked(FlexibleTypeNode type) {
        return TypeSystemOps.findLinked(type);
    }

    @Override
    public boolean isProjectionNotNull(CapturedTypeHandle type) {
        return TypeSystemOps.isProjectionNotNull(type);
    }

    /**
     * The counterpart of getSimpleType: a flexible type yields findSource's result when it is
     * non-null, and anything else must have a simple view, or checkNotNull throws.
     */
    @Override
    public PlainType getSnapshot(TypeHandle type) {
        KotlinChecks.checkParameter(type, "<this>");
        FlexibleTypeNode flexible = TypeSystemOps.asFlexibleType(type);
        if (flexible != null) {
            PlainType lower = TypeSystemOps.findSource(flexible);
            if (lower != null) {
                return lower;
            }
        }
        PlainType simple = TypeSystemOps.asSimpleType(type);
        KotlinChecks.checkNotNull(simple);
        return simple;
    }

    @Override
    public boolean isClassConstructor(TypeConstructorHandle constructor) {
        return TypeSystemOps.isClassConstructor(constructor);
    }

    @Override
    public UnwrappedTypeNode getLowerType(CapturedTypeHandle type) {
        return TypeSystemOps.getLowerType(type);
    }

    /**
     * Picks the annotation extension by message type. Constructors and functions each use one
     * extension; properties use the property, getter or setter extension according to kind. Other
     * message types and other property kinds throw IllegalStateException. A missing extension
     * gives an empty result.
     */
    @Override
    public List loadPropertyBackingFieldAnnotations(ProtoContainer container, ProtoMessage proto, CallableKind kind) {
        ProtocolExtensions protocol = (ProtocolExtensions) this.primary;
        KotlinChecks.checkParameter(proto, "proto");
        KotlinChecks.checkParameter(kind, "kind");
        Iterable annotations;
        if (proto instanceof ProtoConstructor) {
            annotations = (List) ((ProtoConstructor) proto).getExtension(protocol.constructorAnnotation);
        } else if (proto instanceof ProtoFunction) {
            annotations = (List) ((ProtoFunction) proto).getExtension(protocol.functionAnnotation);
        } else {
            if (!(proto instanceof ProtoProperty)) {
                throw new IllegalStateException(("Unknown message: " + proto).toString());
            }
            switch (kind) {
                case PROPERTY:
                    annotations = (List) ((ProtoProperty) proto).getExtension(protocol.propertyAnnotation);
                    break;
                case PROPERTY_GETTER:
                    annotations = (List) ((ProtoProperty) proto).getExtension(protocol.propertyGetterAnnotation);
                    break;
                case PROPERTY_SETTER:
                    annotations = (List) ((ProtoProperty) proto).getExtension(protocol.propertySetterAnnotation);
                    break;
                default:
                    throw new IllegalStateException("Unsupported callable kind with property proto");
            }
        }
        if (annotations == null) {
            annotations = CreateOptions.EMPTY_LIST;
        }
        ArrayList result = new ArrayList<>(CollectionHelpers.sizeOrDefault(annotations, 10));
        for (ProtoAnnotation annotation : (Iterable<ProtoAnnotation>) annotations) {
            result.add(((DispatchHolder2) this.secondary).readAnnotation(annotation, (NameTable) container.nameResolver));
        }
        return result;
    }

    /**
     * Kind 14 gives the simple class name of secondary followed by the appended entries in braces;
     * for example, entries "a=1" and "b=2" give "Name{a=1, b=2}". Kind 16 writes the nine matrix
     * values after "[ ", each followed by a space, then adds "] " and the matrix itself. Other
     * kinds use Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 14: {
                StringBuilder builder = new StringBuilder(100);
                builder.append(this.secondary.getClass().getSimpleName());
                builder.append('{');
                ArrayList fields = (ArrayList) this.primary;
                int size = fields.size();
                for (int i = 0; i < size; i++) {
                    builder.append((String) fields.get(i));
                    if (i < size - 1) {
                        builder.append(", ");
                    }
                }
                return builder.append('}').toString();
            }
            case 16: {
                Matrix3 matrix = (Matrix3) this.primary;
                String text = "[ ";
                // A null matrix skips the loop, so no values are written between the brackets.
                if (matrix != null) {
                    for (int i = 0; i < 9; i++) {
                        text = TextBuilders.builderOf(text).append(((Matrix3) this.primary).values[i]).append(" ").toString();
                    }
                }
                return TextBuilders.builderWith(text, "] ").append((Matrix3) this.primary).toString();
            }
            default:
                return super.toString();
        }
    }

    @Override
    public Object resolveMessage(PendingTask messageHandler) {
        MessengerRpc handler = (MessengerRpc) this.primary;
        Bundle msgId = (Bundle) this.secondary;
        handler.getClass();

        Object result;
        // A failed task is passed back unchanged so the caller sees its exception.
        if (!messageHandler.isSuccessful()) {
            result = messageHandler;
            return result;
        } else {
            BaseBundle value = (Bundle) messageHandler.getResult();
            // Only a result bundle that holds the messenger key triggers a second send of the
            // bundle in secondary through the handler, continued on a direct executor. Any other
            // successful result, including a null bundle, returns the original task.
            if (value != null && value.containsKey("google.messenger")) {
                PendingTask firebaseMessenger = handler.send(msgId);
                result = firebaseMessenger.continueWith(DirectExecutors.INSTANCE, MiscHelper.SINGLE);
            } else {
                result = messageHandler;
            }
            return result;
        }
    }

    /**
     * The same type dispatch as getArgumentSize. Array elements must be non-null, and
     * checkExpression enforces that before the cast.
     */
    @Override
    public TypeProjectionNode getArgument(TypeArgumentListHandle arguments, int index) {
        KotlinChecks.checkParameter(arguments, "<this>");
        if (arguments instanceof SimpleTypeHandle) {
            return TypeSystemOps.getArgumentAt((TypeHandle) arguments, index);
        }
        if (!(arguments instanceof TypeArgumentArray)) {
            String text = String.valueOf(arguments);
            Class type = arguments.getClass();
            String message = ("unknown type argument list type: " + text + ", " + KoinTypes.factory.classFor(type)).toString();
            throw new IllegalStateException(message);
        }
        Object argument = ((TypeArgumentArray) arguments).get(index);
        KotlinChecks.checkExpression(argument, "get(index)");
        return (TypeProjectionNode) argument;
    }

    /**
     * As with the backing-field loader, only the presence of primary is checked, and the list
     * resolved is CreateOptions.EMPTY_LIST.
     */
    @Override
    public List loadDelegateFieldAnnotations(ProtoContainer container, ProtoProperty proto) {
        KotlinChecks.checkParameter(proto, "proto");
        ((ProtocolExtensions) this.primary).getClass();
        Iterable annotations;
        ArrayList result = new ArrayList<>(CollectionHelpers.sizeOrDefault(annotations = CreateOptions.EMPTY_LIST, 10));
        for (ProtoAnnotation annotation : (Iterable<ProtoAnnotation>) annotations) {
            result.add(((DispatchHolder2) this.secondary).readAnnotation(annotation, (NameTable) container.nameResolver));
        }
        return result;
    }

    @Override
    public boolean isTypeParameterConstructor(TypeConstructorHandle constructor) {
        return TypeSystemOps.isTypeParameterConstructor(constructor);
    }

    @Override
    public Collection collectEntries(TypeConstructorHandle constructor) {
        return TypeSystemOps.collectEntries(constructor);
    }

    /**
     * Returns the original type behind a definitely-not-null wrapper when both can be found.
     * Otherwise it returns the argument itself, so it never returns null for a non-null input.
     */
    @Override
    public SimpleTypeHandle unwrapDefinitelyNotNull(SimpleTypeHandle type) {
        KotlinChecks.checkParameter(type, "<this>");
        DefinitelyNotNullHandle definitelyNotNull = TypeSystemOps.loadCriteria(type);
        if (definitelyNotNull != null) {
            PlainType original = TypeSystemOps.findByCriteria(definitelyNotNull);
            if (original != null) {
                return original;
            }
        }
        return type;
    }

    @Override
    public boolean isExpired(TypeConstructorHandle constructor) {
        return TypeSystemOps.isExpired(constructor);
    }

    @Override
    public TypeProjectionNode getArgumentAt(TypeHandle type, int index) {
        return TypeSystemOps.getArgumentAt(type, index);
    }

    @Override
    public PlainType findSource(FlexibleTypeNode type) {
        return TypeSystemOps.findSource(type);
    }

    /**
     * Reads the classAnnotation extension from the container's class proto, so the companion's
     * annotations are the class-level ones of that proto.
     */
    @Override
    public ArrayList loadCompanionAnnotations(ProtoContainerClass container) {
        KotlinChecks.checkParameter(container, "container");
        Iterable annotations = (List) container.classProto.getExtension(((ProtocolExtensions) this.primary).classAnnotation);
        if (annotations == null) {
            annotations = CreateOptions.EMPTY_LIST;
        }
        ArrayList result = new ArrayList<>(CollectionHelpers.sizeOrDefault(annotations, 10));
        for (ProtoAnnotation annotation : (Iterable<ProtoAnnotation>) annotations) {
            result.add(((DispatchHolder2) this.secondary).readAnnotation(annotation, (NameTable) container.nameResolver));
        }
        return result;
    }

    @Override
    public Collection collectSupertypes(SimpleTypeHandle type) {
        return TypeSystemOps.collectSupertypes(this, type);
    }

    /**
     * Counts pages as 0 when there is no adapter, so a pager without an adapter has no pages.
     */
    @Override
    public boolean hasPages() {
        ViewPager pager = (ViewPager) this.secondary;
        KotlinChecks.checkParameter(pager, "<this>");
        PagerAdapterBase adapter = pager.getAdapter();
        return (adapter != null ? adapter.getCount() : 0) > 0;
    }

    /**
     * Leaves primary null; the boolean only tells this overload apart from the (Object, int) one
     * and is not stored.
     */
    public ComponentBinder(Object value, int kind, boolean unused) {
        this.kind = kind;
        this.secondary = value;
    }

    /**
     * Kind 25 keeps the dialog in primary and its owner in secondary.
     */
    public ComponentBinder(DialogOwner owner, AlertDialog dialog) {
        this.kind = 25;
        this.secondary = owner;
        this.primary = dialog;
    }

    public ComponentBinder(Context context) {
        this.kind = 21;
        ProcessLog.requireNonNull(context);
        Resources resources = context.getResources();
        this.primary = resources;
        // The package name is taken from a known resource id, so getStringResourceByName searches
        // the package that owns that resource. A null context fails in requireNonNull before any
        // resource is read.
        this.secondary = resources.getResourcePackageName(PlayServicesStrings.common_google_play_services_unknown_issue);
    }

    public ComponentBinder(UiCallbackTarget target) {
        this.kind = 26;
        // Binding the handler to the main looper makes anything posted through it run on the main
        // thread.
        this.secondary = new Handler(Looper.getMainLooper());
        this.primary = target;
    }

    public ComponentBinder(ClientIdStore store, DispatcherConfig config) {
        this.kind = 4;
        this.primary = store;
        CoroutineDispatcherHandle sqliteStorage = config.ioDispatcher;
        CoroutineLabel namedStorageType = new CoroutineLabel("ClientIdDatabaseStorage");
        sqliteStorage.getClass();
        // Labels the I/O dispatcher context with a storage name; the combined context is kept in
        // secondary.
        this.secondary = CoreHelpers.combineContexts(sqliteStorage, namedStorageType);
    }

    public ComponentBinder(HashMap substitutions, EqualityAxioms equalityAxioms) {
        this.kind = 15;
        // Only the axioms are required; substitutions may be null, which areEqualConstructors
        // handles by skipping the map step.
        KotlinChecks.checkParameter(equalityAxioms, "equalityAxioms");
        this.primary = substitutions;
        this.secondary = equalityAxioms;
    }

    public ComponentBinder(ErasureOptions options) {
        this.kind = 22;
        LockedStorage storage = new LockedStorage("Type parameter upper bound erasure results");
        // Both fields are built before first use, but the lazy error type is computed on first
        // access and bound results are stored per key by the locked storage.
        this.primary = LazyFactory.lazyOf(new IndexedSupplier(this, 4));
        this.secondary = storage.memoize(new IndexedFunction(this, 3));
    }

    public ComponentBinder(WorkDatabase_Impl database) {
        this.kind = 0;
        this.primary = database;
        // Kind 0 keeps the database for getDependentWorkIds and builds a dependency adapter bound
        // to the same database.
        this.secondary = new DependencyAdapter(database, false, 0);
    }

    public ComponentBinder(SpecOwner owner, KeyedSpec spec) {
        this.kind = 10;
        this.primary = owner;
        // Kind 10 wraps the spec in mutable state so that getKeyedSpec reads its current value.
        this.secondary = StateFactory.mutableStateOf(spec);
    }

    public ComponentBinder(ModuleNode module, MissingClasses missingClasses, ProtocolExtensions protocol) {
        this.kind = 2;
        KotlinChecks.checkParameter(module, "module");
        KotlinChecks.checkParameter(protocol, "protocol");
        this.primary = protocol;
        // Annotation loaders take extensions from primary and resolve entries through the
        // DispatchHolder2 built here from the module and missing-class set.
        this.secondary = new DispatchHolder2(module, missingClasses);
    }

    public ComponentBinder(WorkProcessor processor, WorkTaskRunner workTaskExecutor) {
        this.kind = 24;
        KotlinChecks.checkParameter(processor, "processor");
        KotlinChecks.checkParameter(workTaskExecutor, "workTaskExecutor");
        this.primary = processor;
        this.secondary = workTaskExecutor;
    }

    public ComponentBinder(AbsSeekBar seekBar) {
        this.kind = 1;
        // Kind 1 leaves secondary null so that toRoundedDrawable can store the first bitmap it
        // sees.
        this.primary = seekBar;
    }

    public ComponentBinder(EditText editText, int kind) {
        this.kind = kind;
        switch (kind) {
            // Kind 8 attaches an EmojiWatcher to the text and installs a process-wide editable
            // factory. The factory is created at most once through a check, then a lock, then a
            // second check.
            case 8: {
                this.primary = editText;
                EmojiWatcher watcher = new EmojiWatcher(editText);
                this.secondary = watcher;
                editText.addTextChangedListener(watcher);
                if (WatcherEditableFactory.instance == null) {
                    Object lock = WatcherEditableFactory.LOCK;
                    synchronized (lock) {
                        if (WatcherEditableFactory.instance == null) {
                            WatcherEditableFactory factory = new WatcherEditableFactory();
                            try {
                                // Loading the change-watcher class with initialize set to false
                                // only resolves it. A failure is swallowed and the factory is
                                // still published, so the class lookup is treated as optional.
                                WatcherEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                        WatcherEditableFactory.class.getClassLoader());
                            } catch (Throwable e) {
                                // the change watcher class is optional
                            }
                            WatcherEditableFactory.instance = factory;
                        }
                    }
                }
                editText.setEditableFactory(WatcherEditableFactory.instance);
                return;
            }
            default:
                this.primary = editText;
                // Every other kind keeps the EditText and a DispatchHolder for it, which the
                // key-listener, input-connection and emoji methods follow through its target.
                this.secondary = new DispatchHolder(editText);
                return;
        }
    }

    public ComponentBinder(int kind) {
        this.kind = kind;
        switch (kind) {
            // Kind 11 registers codecs for Date and for each primitive and boxed array type, then
            // creates two CollectionCodec instances; the one in primary serves four
            // collection-like types.
            case 11: {
                ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap<>(100);
                concurrentHashMap.put(Date.class, DateCodecs.DEFAULT);
                concurrentHashMap.put(int[].class, ArrayCodecs.INTEGRAL_ARRAY);
                concurrentHashMap.put(Integer[].class, ArrayCodecs.BOXED_INTEGRAL_ARRAY);
                concurrentHashMap.put(short[].class, ArrayCodecs.INTEGRAL_ARRAY);
                concurrentHashMap.put(Short[].class, ArrayCodecs.BOXED_INTEGRAL_ARRAY);
                concurrentHashMap.put(long[].class, ArrayCodecs.LONG_ARRAY);
                concurrentHashMap.put(Long[].class, ArrayCodecs.BOXED_LONG_ARRAY);
                concurrentHashMap.put(byte[].class, ArrayCodecs.BYTE_ARRAY);
                concurrentHashMap.put(Byte[].class, ArrayCodecs.BOXED_BYTE_ARRAY);
                concurrentHashMap.put(char[].class, ArrayCodecs.CHAR_ARRAY);
                concurrentHashMap.put(Character[].class, ArrayCodecs.BOXED_CHAR_ARRAY);
                concurrentHashMap.put(float[].class, ArrayCodecs.FLOAT_ARRAY);
                concurrentHashMap.put(Float[].class, ArrayCodecs.BOXED_FLOAT_ARRAY);
                concurrentHashMap.put(double[].class, ArrayCodecs.DOUBLE_ARRAY);
                concurrentHashMap.put(Double[].class, ArrayCodecs.BOXED_DOUBLE_ARRAY);
                concurrentHashMap.put(boolean[].class, ArrayCodecs.BOOLEAN_ARRAY);
                concurrentHashMap.put(Boolean[].class, ArrayCodecs.BOXED_BOOLEAN_ARRAY);
                this.primary = new CollectionCodec(this, 0);
                this.secondary = new CollectionCodec(this, 1);
                concurrentHashMap.put(SequenceType.class, this.primary);
                concurrentHashMap.put(RecordType.class, this.primary);
                concurrentHashMap.put(TableType.class, this.primary);
                concurrentHashMap.put(TreeType.class, this.primary);
                return;
            }
            case 13:
                // Kind 13 starts with a mutable state holding false.
                this.primary = StateFactory.mutableStateOf(false);
                return;
            case 18:
                // Kind 18 uses LinkedHashMaps, so iteration follows insertion order.
                this.primary = new LinkedHashMap<>();
                this.secondary = new LinkedHashMap<>();
                return;
            default:
                // Every kind not matched above, including kind 14 toString use, starts with two
                // empty lists.
                this.primary = new ArrayList<>();
                this.secondary = new ArrayList<>();
                return;
        }
    }

    public ComponentBinder(SerializerFactory factory) {
        this.kind = 5;
        this.primary = factory;
        // The cache map starts empty and is filled lazily by invokeCached.
        this.secondary = new ConcurrentHashMap<>();
    }

    public ComponentBinder(Object value, int kind) {
        this.kind = kind;
        switch (kind) {
            case 14:
                // Kind 14 remembers the object whose class name toString prints and starts an
                // empty entry list for appendField.
                this.secondary = value;
                this.primary = new ArrayList<>();
                return;
            case 20:
                this.primary = value;
                // Kind 20 records the thread that built the object alongside the value.
                this.secondary = Thread.currentThread();
                return;
            default:
                // Any other kind is overwritten with 13, so the value passed in is ignored; the
                // value is kept in mutable state in secondary.
                this.kind = 13;
                this.primary = StateFactory.mutableStateOf(false);
                this.secondary = StateFactory.mutableStateOf(value);
                StateFactory.mutableStateOf(value);
                return;
        }
    }

    public ComponentBinder(AnnotationSource source, TargetSource target) {
        this.kind = 19;
        DefaultAnnotationTypes defAnnotationTypes = DefaultAnnotationTypes.INSTANCE;
        DefaultTargetTypes defTargetTypes = DefaultTargetTypes.INSTANCE;
        // Kind 19 keeps the annotation source in primary and the target source in secondary.
        this.primary = source;
        this.secondary = target;
    }

    public ComponentBinder(ContainerPadding containerPadding, PaddingHost host) {
        this.kind = 7;
        // Only the padding is required to be non-null; the host is stored as given.
        KotlinChecks.checkParameter(containerPadding, "containerPadding");
        this.primary = containerPadding;
        this.secondary = host;
    }
}
