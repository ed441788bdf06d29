/*
 * Adapts an HttpCall into another result and reports the response type it handles.
 */
package unnamed;

import java.lang.reflect.Type;

public interface ResponseAdapter {

    Object adapt(HttpCall call);

    Type getResponseType();
}
