/*
 * Runtime-visible annotation holding a required method string, plus an optional body flag and an
 * optional path.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Endpoint {
   String method();

   boolean hasBody() default false;

   String path() default "";
}
