/*
 * Maps Nullability ordinals to switch case numbers: NULLABLE to 1, NOT_NULL to 2 and any other
 * constant to 0. A missing constant is skipped instead of failing class initialization.
 */
package unnamed;

public abstract class NullabilitySwitchMap {
    public static final int[] $SwitchMap$unnamed$Nullability;

    static {
        int[] is = new int[Nullability.values().length];
        try {
            is[Nullability.NULLABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[Nullability.NOT_NULL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$Nullability = is;
    }
}
