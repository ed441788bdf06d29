/*
 * Supplies the default values for composition locals, with invoke choosing the behavior by
 * switching on the variant number. Variants for required locals report that no value was provided
 * and never return a value. The rest hand back fixed results such as null, Boolean flags, colors,
 * dimensions, shared spec instances, a main-thread Handler or a one-entry map. The public
 * constants are the only instances built here, each with arity 0 and a distinct variant from 0 to
 * 29.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class CompositionLocalDefault extends LambdaBase implements ZeroArgFunction {
    public final int variant;

    /**
     * arity goes to LambdaBase; variant alone selects the branch in invoke.
     */
    public CompositionLocalDefault(int arity, int variant) {
        super(arity);
        this.variant = variant;

    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            // If noLocalProvidedFor returns instead of throwing, the following throw null raises a
            // NullPointerException, so these branches never yield a value.
            case 1:
                CompositionLocalError.noLocalProvidedFor("LocalFontLoader");
                throw null;
            case 2:
                CompositionLocalError.noLocalProvidedFor("LocalGraphicsContext");
                throw null;
            case 3:
                CompositionLocalError.noLocalProvidedFor("LocalHapticFeedback");
                throw null;
            case 4:
                CompositionLocalError.noLocalProvidedFor("LocalInputManager");
                throw null;
            case 5:
                CompositionLocalError.noLocalProvidedFor("LocalLayoutDirection");
                throw null;
            // Variants 6, 8, 9 and 25 all return null, whatever their constant names suggest.
            case 6:
                return null;
            case 7:
                return Boolean.FALSE;
            case 8:
                return null;
            case 9:
                return null;
            case 10:
                CompositionLocalError.noLocalProvidedFor("LocalTextToolbar");
                throw null;
            case 11:
                CompositionLocalError.noLocalProvidedFor("LocalUriHandler");
                throw null;
            case 12:
                CompositionLocalError.noLocalProvidedFor("LocalViewConfiguration");
                throw null;
            case 13:
                CompositionLocalError.noLocalProvidedFor("LocalWindowInfo");
                throw null;
            case 14:
                // Variant 14 always ends in ComposeException(4) after reporting the message.
                Diagnostics.reportError("Unexpected call to default provider");
                throw new ComposeException(4);
            // Variants 15 and 16 return equal colors built from Color.b, but as separate new
            // objects on each call.
            case 15:
                long color = Color.b;
                return new Color(color);
            case 16:
                color = Color.b;
                return new Color(color);
            case 17:
                return DefaultValues.DEFAULT;
            case 18:
                return new Dimension(0);
            case 19:
                return DefaultSpecA.INSTANCE;
            case 20:
                return Boolean.TRUE;
            case 21:
                return Boolean.FALSE;
            // A new Handler bound to the main looper is created on every call; nothing here caches
            // it.
            case 22:
                return new Handler(Looper.getMainLooper());
            case 23:
                return DefaultSpecB.INSTANCE;
            case 24:
                return Boolean.FALSE;
            case 25:
                return null;
            case 26:
                return Boolean.TRUE;
            case 27:
                return new Dimension(48);
            // Builds a one-entry map from EntryKeys.DEFAULT to the text "Deprecated in Java",
            // afresh on each call.
            case 28:
                EntryKey key = EntryKeys.DEFAULT;
                TextValue message = new TextValue("Deprecated in Java");
                return ViewUtils.singletonMapOf(new KeyValuePair(key, message));
            // Variant 29 and any number not listed land here and return Object.class.
            default:
                return Object.class;
            // Placing case 0 after default does not change matching: a Java switch selects labels
            // by value, not by position.
            case 0:
                CompositionLocalError.noLocalProvidedFor("LocalFontFamilyResolver");
                throw null;
        }
    }

    public static final CompositionLocalDefault UNEXPECTED_DEFAULT = new CompositionLocalDefault(0, 14);
    public static final CompositionLocalDefault FONT_FAMILY_RESOLVER = new CompositionLocalDefault(0, 0);
    public static final CompositionLocalDefault FONT_LOADER = new CompositionLocalDefault(0, 1);
    public static final CompositionLocalDefault GRAPHICS_CONTEXT = new CompositionLocalDefault(0, 2);
    public static final CompositionLocalDefault HAPTIC_FEEDBACK = new CompositionLocalDefault(0, 3);
    public static final CompositionLocalDefault INPUT_MANAGER = new CompositionLocalDefault(0, 4);
    public static final CompositionLocalDefault LAYOUT_DIRECTION = new CompositionLocalDefault(0, 5);
    public static final CompositionLocalDefault NULLABLE_DEFAULT = new CompositionLocalDefault(0, 6);
    public static final CompositionLocalDefault FALSE_DEFAULT = new CompositionLocalDefault(0, 7);
    public static final CompositionLocalDefault NULL_DEFAULT = new CompositionLocalDefault(0, 8);
    public static final CompositionLocalDefault EMPTY_DEFAULT = new CompositionLocalDefault(0, 9);
    public static final CompositionLocalDefault TEXT_TOOLBAR = new CompositionLocalDefault(0, 10);
    public static final CompositionLocalDefault URI_HANDLER = new CompositionLocalDefault(0, 11);
    public static final CompositionLocalDefault VIEW_CONFIGURATION = new CompositionLocalDefault(0, 12);
    public static final CompositionLocalDefault WINDOW_INFO = new CompositionLocalDefault(0, 13);
    public static final CompositionLocalDefault COLOR_DEFAULT = new CompositionLocalDefault(0, 15);
    public static final CompositionLocalDefault ALTERNATE_COLOR_DEFAULT = new CompositionLocalDefault(0, 16);
    public static final CompositionLocalDefault VALUES_DEFAULT = new CompositionLocalDefault(0, 17);
    public static final CompositionLocalDefault ZERO_SIZE_DEFAULT = new CompositionLocalDefault(0, 18);
    public static final CompositionLocalDefault SPEC_A_DEFAULT = new CompositionLocalDefault(0, 19);
    /**
     * TRUE_DEFAULT and ENABLED_DEFAULT give the same Boolean.TRUE.
     */
    public static final CompositionLocalDefault TRUE_DEFAULT = new CompositionLocalDefault(0, 20);
    /**
     * DISABLED_DEFAULT and OFF_DEFAULT return Boolean.FALSE, just like FALSE_DEFAULT.
     */
    public static final CompositionLocalDefault DISABLED_DEFAULT = new CompositionLocalDefault(0, 21);
    public static final CompositionLocalDefault MAIN_HANDLER = new CompositionLocalDefault(0, 22);
    public static final CompositionLocalDefault SPEC_B_DEFAULT = new CompositionLocalDefault(0, 23);
    public static final CompositionLocalDefault OFF_DEFAULT = new CompositionLocalDefault(0, 24);
    public static final CompositionLocalDefault ABSENT_DEFAULT = new CompositionLocalDefault(0, 25);
    public static final CompositionLocalDefault ENABLED_DEFAULT = new CompositionLocalDefault(0, 26);
    public static final CompositionLocalDefault MIN_SIZE_DEFAULT = new CompositionLocalDefault(0, 27);
    public static final CompositionLocalDefault DEPRECATION_MAP = new CompositionLocalDefault(0, 28);
    /**
     * OBJECT_CLASS depends on the default branch, since no case 29 exists.
     */
    public static final CompositionLocalDefault OBJECT_CLASS = new CompositionLocalDefault(0, 29);
}
