/*
 * A callback with no argument and no result.
 */
package unnamed;

public interface Runnable2 {
    void run();
}
