/*
 * Holds one shared ComposableBlock, built once at class load from ContentLambda.instance.
 */
package unnamed;

public abstract class DefaultConfigHolder {
    public static final ComposableBlock defaultInstance;

    static {
        ContentLambda config = ContentLambda.instance;
        defaultInstance = new ComposableBlock(config, 210148896, false);
    }
}
