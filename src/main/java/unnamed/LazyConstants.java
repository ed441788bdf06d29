/*
 * Holds a provided local whose default comes from DefaultValueLambda with case 0.
 */
package unnamed;

public abstract class LazyConstants implements DefaultsProvider {
    public static final ProvidedLocal defaultLazy = LocalFactory.createLocal(new DefaultValueLambda(0));
}
