/*
 * Abstract base with no members, implementing Function3 for its subclasses.
 */
package unnamed;

public abstract class AbstractFunction3Handler implements Function3 {
}
