/*
 * Eagerly created singleton of a ValueHolderBase subclass that adds no members of its own.
 */
package unnamed;

public final class SharedInstance extends ValueHolderBase {
    public static final SharedInstance instance = new SharedInstance();
}
