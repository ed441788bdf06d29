/*
 * Mutable holder of a retry counter starting at zero and three flags starting false.
 */
package unnamed;

public final class FlagState {
    public int retryCount;
    public boolean cancelled = false;
    public boolean paused = false;
    public boolean finished = false;
}
