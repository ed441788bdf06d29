/*
 * Value source that can also set values, and exposes its setter as a function.
 */
package unnamed;

public interface SetterProvider extends ValueProvider, ValueSetter {
    public CallableFunction2 getSetter();
}
