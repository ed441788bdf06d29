/*
 * Maps each RotationDirection ordinal to a small case number: 1 for CounterClockwise, 2 for
 * Clockwise, and 0 for any other ordinal.
 */
package unnamed;

public abstract class DirectionSwitchMap
{
    public static final int[] $SwitchMap$unnamed$RotationDirection;
    
    static {
        final int[] table = new int[RotationDirection.values().length];
        // Each entry has its own try, so a constant absent at run time leaves only its own slot at
        // 0.
        try {
            table[RotationDirection.CounterClockwise.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            table[RotationDirection.Clockwise.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$RotationDirection = table;
    }
}
