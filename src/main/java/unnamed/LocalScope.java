/*
 * Defines a ScopeBase subclass and one shared LOCAL instance named "local" with flag false.
 */
package unnamed;

public final class LocalScope extends ScopeBase {
    public static final LocalScope LOCAL = new LocalScope("local", false);

    public LocalScope(String name, boolean flag) {
        super(name, flag);
    }
}
