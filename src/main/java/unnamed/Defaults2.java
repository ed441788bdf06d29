/*
 * Exposes DefaultsCompanion.INSTANCE as the implicitly static, final interface constant
 * defaultInstance.
 */
package unnamed;

public interface Defaults2 {
    DefaultsCompanion defaultInstance = DefaultsCompanion.INSTANCE;
}
