/*
 * A TagBase subtype carrying one int index, fixed at construction.
 */
package unnamed;

public final class IndexedTag extends TagBase {
    public final int index;

    public IndexedTag(int i) {
        this.index = i;
    }
}
