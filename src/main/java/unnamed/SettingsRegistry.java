/*
 * Holds one shared default settings store, built once at class load from the DefaultColorB
 * composition default.
 */
package unnamed;

public abstract class SettingsRegistry {
  public static final SettingsStore defaultSettings;

  static {
    final CompositionLocalDefault scheme = CompositionLocalDefault.DefaultColorB;
    defaultSettings = new SettingsStore(scheme);
  }
}
