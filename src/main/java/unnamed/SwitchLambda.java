/*
 * A single function class whose int caseId picks one of many small behaviours inside invoke. The
 * public constants are shared instances, each with arity 1 and caseIds 0 to 29. invoke first casts
 * its argument to the type that case expects, so a wrong argument type fails with
 * ClassCastException even in cases that then ignore it. Many cases do a side effect and return
 * UnitValue.INSTANCE. Cases 9 and 10 break out of the switch and return the argument itself, and
 * cases 27, 28 and any other id return null.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.viewinterop.AndroidViewHolder;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds no state but caseId, so one instance per id can be shared across callers and threads.
 */
public final class SwitchLambda extends LambdaBase implements UnaryFunction {
    /**
     * Each constant passes arity 1 and a distinct caseId. A new instance with an id outside 0 to
     * 28 reaches the default branch and returns null.
     */
    public static final SwitchLambda IGNORE_CONFIGURATION = new SwitchLambda(1, 0);
    public static final SwitchLambda ALWAYS_TRUE = new SwitchLambda(1, 1);
    public static final SwitchLambda ALWAYS_FALSE = new SwitchLambda(1, 2);
    public static final SwitchLambda MARK_SEMANTICS = new SwitchLambda(1, 3);
    public static final SwitchLambda POST_HOLDER_UPDATE = new SwitchLambda(1, 4);
    public static final SwitchLambda IGNORE_TARGET = new SwitchLambda(1, 5);
    public static final SwitchLambda IGNORE_SEMANTICS = new SwitchLambda(1, 6);
    public static final SwitchLambda IGNORE_VIEW = new SwitchLambda(1, 7);
    public static final SwitchLambda ENTER_TRANSITION = new SwitchLambda(1, 8);
    public static final SwitchLambda IDENTITY = new SwitchLambda(1, 9);
    public static final SwitchLambda UNBOX_BOOLEAN = new SwitchLambda(1, 10);
    public static final SwitchLambda NOT_SKIPPED = new SwitchLambda(1, 11);
    public static final SwitchLambda FORMAT_ENTRY = new SwitchLambda(1, 12);
    public static final SwitchLambda RELEASE = new SwitchLambda(1, 13);
    public static final SwitchLambda CANCEL = new SwitchLambda(1, 14);
    public static final SwitchLambda IGNORE_TARGET_SECOND = new SwitchLambda(1, 15);
    public static final SwitchLambda IGNORE_TARGET_THIRD = new SwitchLambda(1, 16);
    public static final SwitchLambda PLATFORM_DEFAULTS = new SwitchLambda(1, 17);
    public static final SwitchLambda IS_KNOWN_KEY = new SwitchLambda(1, 18);
    public static final SwitchLambda IS_KNOWN_FUNCTION = new SwitchLambda(1, 19);
    public static final SwitchLambda RESET_INDEX = new SwitchLambda(1, 20);
    public static final SwitchLambda NON_NULL_TYPE = new SwitchLambda(1, 21);
    public static final SwitchLambda NEW_MAP = new SwitchLambda(1, 22);
    public static final SwitchLambda NULLABLE_TYPE = new SwitchLambda(1, 23);
    public static final SwitchLambda CLASS_REFLECTION = new SwitchLambda(1, 24);
    public static final SwitchLambda PACKAGE_REFLECTION = new SwitchLambda(1, 25);
    public static final SwitchLambda IS_CLASS_TYPE = new SwitchLambda(1, 26);
    public static final SwitchLambda NO_RESULT = new SwitchLambda(1, 27);
    public static final SwitchLambda NO_RESULT_SECOND = new SwitchLambda(1, 28);
    public static final SwitchLambda NO_RESULT_THIRD = new SwitchLambda(1, 29);
    /**
     * Fixed at construction. Every call to invoke on this instance takes the same branch.
     */
    public final int caseId;


    // arity is passed to the base class, caseId selects the branch in invoke
    public SwitchLambda(int arity, int caseId) {
        super(arity);
        this.caseId = caseId;
    }


    @Override
    public final Object invoke(Object obj) {
        // These locals are set up before the switch for all cases. found is only changed by case
        // 19, so every other path that returns it would see false.
        EmptyArguments empty = EmptyArguments.INSTANCE;
        boolean found = false;
        UnitValue unit = UnitValue.INSTANCE;
        switch (this.caseId) {
            case 0:
                return unit;
            case 1:
                return Boolean.TRUE;
            case 2:
                return Boolean.FALSE;
            case 3:
                // Stores UnitValue under markerKey on the receiver. The cast means the receiver
                // must also be a SemanticsConfig.
                SemanticsReceiver receiver = (SemanticsReceiver) obj;
                PropertyDescriptor[] propertyDescriptorArr = SemanticsActions.delegatedProperties;
                ((SemanticsConfig) receiver).set(SemanticsKeys.markerKey, unit);
                return unit;
            case 4:
                // View.getHandler returns null when the view is not attached, so this case expects
                // an attached holder. The posted runnable runs later on that handler's thread, not
                // inside this call.
                AndroidViewHolder holder = (AndroidViewHolder) obj;
                holder.getHandler().post(new HolderRunnable(holder.A, 3));
                return unit;
            case 5:
                // Cases 5, 6, 7, 15 and 16 only check the argument type through the cast and then
                // return UnitValue.
                ScopeTarget target = (ScopeTarget) obj;
                return unit;
            case 6:
                SemanticsReceiver ignoredReceiver = (SemanticsReceiver) obj;
                return unit;
            case 7:
                View view = (View) obj;
                return unit;
            case 8:
                TransitionScope scope = (TransitionScope) obj;

                // The fade and the scale each get their own tween built with the same arguments.
                // The two are joined with plus into one enter spec.
                EnterTransitionSpec fade = EnterTransitions.fade(AnimationSpecs.tween(220, 4, null), 2);
                DurationSpec scaleSpec = AnimationSpecs.tween(220, 4, null);
                EnterTransitionSpec enter = fade.plus(new EnterTransitionSpec(new TransitionValues(
                        null,
                        null,
                        new ScaleValues(OriginValues.CENTER, scaleSpec),
                        null,
                        55)));

                FiniteSpec timedSpec = AnimationSpecs.tween(90, 6, null);
                // (2 & 1) is always non-zero, so the spring spec is used
                FiniteSpec animationSpec = (2 & 1) != 0 ? AnimationSpecs.spring(5, null) : timedSpec;

                // Pairs the combined enter spec with an exit spec whose fade uses animationSpec.
                // The scope argument is not read.
                TransitionPair scaleIn = new TransitionPair(enter, new ExitTransitionSpec(
                        new TransitionValues(
                                new FadeValues(animationSpec),
                                null,
                                null,
                                null,
                                62)));

                return scaleIn;
            // Identity: break leaves the switch and the argument is returned unchanged.
            case 9:
                break;
            // Unboxing makes a non-Boolean argument fail with ClassCastException and a null one
            // fail with NullPointerException. Otherwise the same Boolean object is returned.
            case 10:
                ((Boolean) obj).booleanValue();
                break;
            case 11:
                // Autoboxed to Boolean. It is true for any outcome that is not a SkippedOutcome,
                // including subclasses of neither.
                return !((Outcome) obj instanceof SkippedOutcome);
            case 12:
                // Formats one entry as key=value. The key must be a String, and the value must be
                // non-null because the last branch calls toString on it.
                Map.Entry entry = (Map.Entry) obj;

                String string;
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                // Primitive arrays and Object[] go through Arrays.toString so their contents are
                // printed, not the array identity. For example, key "ids" with int[]{1, 2} gives
                // "ids=[1, 2]". Nested arrays inside an Object[] still print by identity.
                if (value instanceof boolean[]) {
                    String text = Arrays.toString((boolean[]) value);
                    string = text;
                } else if (value instanceof char[]) {
                    String text = Arrays.toString((char[]) value);
                    string = text;
                } else if (value instanceof byte[]) {
                    String text = Arrays.toString((byte[]) value);
                    string = text;
                } else if (value instanceof short[]) {
                    String text = Arrays.toString((short[]) value);
                    string = text;
                } else if (value instanceof int[]) {
                    String text = Arrays.toString((int[]) value);
                    string = text;
                } else if (value instanceof float[]) {
                    String text = Arrays.toString((float[]) value);
                    string = text;
                } else if (value instanceof long[]) {
                    String text = Arrays.toString((long[]) value);
                    string = text;
                } else if (value instanceof double[]) {
                    String text = Arrays.toString((double[]) value);
                    string = text;
                } else if (value instanceof Object[]) {
                    String text = Arrays.toString((Object[]) value);
                    string = text;
                } else {
                    String text = value.toString();
                    string = text;
                }
                return key + "=" + string;
            case 13:
                // Cases 13 and 14 make one release or cancel call on the argument and return
                // UnitValue.
                Releasable releasable = (Releasable) obj;

                releasable.release();
                return unit;
            case 14:
                Cancellable cancellable = (Cancellable) obj;

                cancellable.cancel();
                return unit;
            case 15:
                ScopeTarget secondTarget = (ScopeTarget) obj;
                return unit;
            case 16:
                ScopeTarget thirdTarget = (ScopeTarget) obj;
                return unit;
            case 17:
                LocalScope localScope = (LocalScope) obj;

                // Reads the local stored under this key from the scope. The result is cast to
                // Context, so that local must hold a Context.
                LocalKey contextKey = AndroidCompositionLocals_androidKt.b;
                Object context = LocalReader.read(localScope, contextKey);
                Object defaults;
                // TV devices report the leanback feature
                if (!((Context) context).getPackageManager().hasSystemFeature("android.software.leanback")) {
                    defaults = MobileDefaults.INSTANCE;
                } else {
                    defaults = TvDefaults.INSTANCE;
                }
                // Returns the TV or mobile defaults singleton, so callers get the same instance
                // for the same kind of device.
                return defaults;
            case 18:
                Declaration declaration = (Declaration) obj;
                // True when the declaration's key, taken from PlaybackStates.keyOf, is in
                // BackgroundLoadCoordinator.knownKeys.
                return IterableHelpers.contains((Iterable) BackgroundLoadCoordinator.knownKeys, PlaybackStates.keyOf(declaration));
            case 19:
                Declaration candidate = (Declaration) obj;

                // Same lookup as case 18, but only for FunctionDeclaration. Any other declaration
                // type returns false without a lookup.
                if (candidate instanceof FunctionDeclaration) {
                    if (IterableHelpers.contains((Iterable) BackgroundLoadCoordinator.knownKeys, PlaybackStates.keyOf(candidate))) {
                        found = true;
                    }
                }
                return found;
            case 20:
                // Sets the receiver's index to 0 through SemanticsActions.
                SemanticsActions.setIndex((SemanticsReceiver) obj, 0);
                return unit;
            case 21:
                Class clazz = (Class) obj;

                // Cases 21 and 23 differ only in the third argument, false here and true in case
                // 23. Both pass EmptyArguments for the other two list arguments.
                return TypeFactory.createType(ClassRegistry.kotlinClassOf(clazz), empty, false, empty);
            case 22:
                Class it = (Class) obj;
                // The class argument is ignored. Each call builds a new, empty map, so no two
                // classes share a map from this case.
                return new ConcurrentHashMap();
            case 23:
                Class clazz2 = (Class) obj;

                return TypeFactory.createType(ClassRegistry.kotlinClassOf(clazz2), empty, true, empty);
            case 24:
                Class clazz3 = (Class) obj;

                // Cases 24 and 25 wrap the given class in a new reflection object on each call,
                // with no caching here.
                return new ClassReflection(clazz3);
            case 25:
                Class clazz4 = (Class) obj;


                return new PackageReflection(clazz4);
            case 26:
                // The argument must be a ConcreteType. The result is true only when its unwrapped
                // form is a ClassMarker.
                TypeElement typeElement = (ConcreteType) obj;
                return typeElement.unwrap() instanceof ClassMarker;
            // Case 29 has no branch of its own and goes to default, so ids 27 to 29 all give null.
            case 27:
                return null;
            case 28:
                return null;
            default:
                return null;
        }
        return obj;
    }
}
