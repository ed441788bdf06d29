/*
 * Describes a property: its const and lateinit flags plus its getter.
 */
package unnamed;

public interface PropertyDescriptor extends CallableDescriptor {
    boolean isConst();

    boolean isLateinit();

    PropertyGetter getGetter();
}
