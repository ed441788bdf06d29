/*
 * Builds a lookup from each LogLevel ordinal to a fixed case number, 1 for Verbose through 6 for
 * Assert, for switch statements over LogLevel.
 */
package unnamed;

public abstract class LogLevelMap {
    public static final int[] $SwitchMap$unnamed$LogLevel;

    static {
        int[] map = new int[LogLevel.values().length];
        // Each store has its own NoSuchFieldError guard, so a missing constant leaves its slot at
        // 0 while the rest still fill in.
        try {
            map[LogLevel.Verbose.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[LogLevel.Debug.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[LogLevel.Info.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[LogLevel.Warn.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[LogLevel.Error.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            map[LogLevel.Assert.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$LogLevel = map;
    }
}
