/*
 * Reads a property's value from an object, given a descriptor of that property.
 */
package unnamed;

public interface PropertyGetter {
    Object getValue(Object obj, PropertyDescriptor kProperty);
}
