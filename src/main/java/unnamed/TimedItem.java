/*
 * Named item with an enabled flag, a mutable parent and a timestamp starting at -1; subclasses
 * define getValue, and toString returns the name.
 */
package unnamed;

public abstract class TimedItem {
    public final boolean enabled;
    public ItemGroup parent;
    public long timestamp;
    public final String name;

    public TimedItem(String name, boolean enabled) {
        px2.r(name, "name");
        this.name = name;
        this.enabled = enabled;
        this.timestamp = -1;
    }

    public abstract long getValue();

    @Override
    public final String toString() {
        return this.name;
    }
}
