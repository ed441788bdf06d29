/*
 * Copies the two strings out of a ConfigData when constructed, so later reassignment of that
 * object's fields does not show here.
 */
package unnamed;

/**
 * 从 {@link ConfigData} 快照的配置数据。
 */
public final class ConfigSnapshot {
    public final String primary;
    public final String secondary;

    public ConfigSnapshot(ConfigData data) {
        this.primary = data.primary;
        this.secondary = data.secondary;
    }
}
