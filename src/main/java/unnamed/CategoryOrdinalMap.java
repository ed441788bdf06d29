/*
 * Builds a lookup from ConsentCategory ordinal to a switch case number: Functional 1, Analytical
 * 2, Marketing 3, and any other constant 0.
 */
package unnamed;

public abstract class CategoryOrdinalMap {
    public static final int[] $SwitchMap$unnamed$ConsentCategory;

    static {
        int[] map = new int[ConsentCategory.values().length];
        // Each entry is guarded on its own, so a constant absent at run time leaves its slot at 0
        // while the others are still filled.
        try {
            map[ConsentCategory.Functional.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[ConsentCategory.Analytical.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[ConsentCategory.Marketing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$ConsentCategory = map;
    }
}
