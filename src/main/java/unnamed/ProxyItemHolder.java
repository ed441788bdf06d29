/*
 * Adds nothing to ItemHolderBase; it only forwards its config to the superclass constructor.
 */
package unnamed;

public final class ProxyItemHolder extends ItemHolderBase {
    public ProxyItemHolder(ItemHolderConfig config) {
        super(config);
    }
}
