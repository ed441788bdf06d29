/*
 * Shares one default SettingsStore built from the ComposeNodeFactory singleton.
 */
package unnamed;

public abstract class DefaultOptions {

       public static final SettingsStore DEFAULT_OPTIONS =
            new SettingsStore(ComposeNodeFactory.INSTANCE);
}
