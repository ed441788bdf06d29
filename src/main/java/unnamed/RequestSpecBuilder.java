/*
 * Fluent builder contract for a request, in which every method except build returns a
 * RequestSpecBuilder. Configuration calls, including reset and setDefaults, can therefore be
 * chained in one expression before build produces the BuiltRequest. Implementations decide whether
 * each call returns the same builder or a new one.
 */
package unnamed;

import java.util.List;

public interface RequestSpecBuilder
{
    BuiltRequest build();
    
    RequestSpecBuilder reset();
    
    RequestSpecBuilder withSpec(final RequestSpec spec);
    
    RequestSpecBuilder withStyle(final RequestStyle style);
    
    RequestSpecBuilder withFilter(final RequestFilter filter);
    
    RequestSpecBuilder withOptions(final RequestOptionSet options);
    
    RequestSpecBuilder applyTransform(final RequestTransform transform);
    
    RequestSpecBuilder applyRequestBuilder(final RequestSettings settings);
    
    RequestSpecBuilder applyResize(final ResizeSpec resize);
    
    RequestSpecBuilder enableCache();
    
    RequestSpecBuilder addToCache();
    
    RequestSpecBuilder enableLogging();
    
    RequestSpecBuilder setDefaults();
    
    RequestSpecBuilder enableRetries();
    
    RequestSpecBuilder disableLogging();
    
    RequestSpecBuilder addItems(final List items);
    
    RequestSpecBuilder addTarget(final RequestTarget target);
}
