/*
 * Abstract delegating base that keeps a fixed reference to its owning node.
 */
package unnamed;

public abstract class NodeWrapper extends DelegatingBase {
    public final NodeOwner node;

    public NodeWrapper(final NodeOwner node) {
        this.node = node;
    }
}
