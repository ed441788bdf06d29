/*
 * Empty abstract base through which subclasses implement NamedFunction.
 */
package unnamed;

public abstract class AbstractNamedFunction implements NamedFunction
{
}
