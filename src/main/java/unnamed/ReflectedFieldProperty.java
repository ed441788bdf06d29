/*
 * be0 subtype for a reflected Field, passing the field and isDefault unchanged to be0.
 */
package unnamed;

import java.lang.reflect.Field;

public final class ReflectedFieldProperty extends be0 implements InvocableCall {
    public ReflectedFieldProperty(Field member, boolean isDefault) {
        super(member, isDefault);
    }
}
