/*
 * Concrete subclass of BaseSubtype that adds no members, so it behaves exactly as its parent.
 */
package unnamed;

public final class FallbackSubtype extends BaseSubtype {
}
