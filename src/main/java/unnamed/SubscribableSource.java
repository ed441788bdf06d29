/*
 * Contract for any source that a SourceObserver can subscribe to.
 */
package unnamed;

public interface SubscribableSource
{
    void subscribe(final SourceObserver observer);
}
