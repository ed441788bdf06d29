/*
 * Abstract factory that maps a target type and its annotations to a ResponseAdapter.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public abstract class ConverterFactory {
    public abstract ResponseAdapter createConverter(Type type, Annotation[] annotations);
}
