/*
 * Maps Overridability ordinals to switch case numbers: OVERRIDABLE gets 1 and every other constant
 * stays 0.
 */
package unnamed;

public abstract class OverridableSwitchMap {
    public static final int[] $SwitchMap$unnamed$Overridability;

    static {
        int[] map = new int[Overridability.values().length];
        try {
            map[Overridability.OVERRIDABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$Overridability = map;
    }
}
