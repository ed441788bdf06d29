/*
 * Keeps the given TypeEntry array itself, without copying it.
 */
package unnamed;

public final class TypeSet implements TypeContainer {
    public final TypeEntry[] items;

    public TypeSet(TypeEntry[] entries) {
        this.items = entries;
    }
}
