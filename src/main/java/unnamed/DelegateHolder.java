/*
 * Wraps one Logger2 delegate in a public final field set at construction.
 */
package unnamed;

public final class DelegateHolder {
    public final Logger2 delegate;

    public DelegateHolder(Logger2 delegate) {
        this.delegate = delegate;
    }
}
