/*
 * Four alignment choices, NONE first with ordinal zero.
 */
package unnamed;

public enum Alignment {
    NONE,
    START,
    END,
    CENTER
}
