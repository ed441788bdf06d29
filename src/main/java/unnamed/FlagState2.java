/*
 * Holds one mutable boolean flag with no synchronization; it stays false until it is set.
 */
package unnamed;

public final class FlagState2 {
    public boolean enabled;
}
