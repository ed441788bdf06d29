/*
 * Exposes a single integer value through getNumber for implementing types.
 */
package unnamed;

public interface Numbered {
    int getNumber();
}
