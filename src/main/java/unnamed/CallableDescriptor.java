/*
 * Exposes a callable's built-ins, overridden members, parameters, return type and suspend flag.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface CallableDescriptor extends TypeMarker{
   BuiltInTypes getBuiltIns();

   Collection getOverridden();

   List getParameters();

   TypeInfo getReturnType();

   boolean isSuspend();
}
