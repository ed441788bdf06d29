/*
 * Snapshot of a request being sent: the constructor copies method and attributes from a
 * FlowCollector2, builds its url and wraps its header values in a HeadersMap, and the getters then
 * return those fields.
 */
package unnamed;

import java.util.Map;

public final class OutgoingRequest implements ErrorCollector {
    public final Attributes attributes;
    public final HttpMethod method;
    public final Url url;
    public final HeadersMap headers;

    public OutgoingRequest(FlowCollector2 prepared) {
        this.method = prepared.method;
        this.url = prepared.url.build();
        this.attributes = prepared.attributes;
        Map entries = (Map) prepared.headers.values;
        Intrinsics.checkNotNullParameter(entries, "values");
        this.headers = new HeadersMap(entries);
    }

    @Override // unnamed.ErrorCollector
    public Headers getHeaders() {
        return this.headers;
    }

    @Override // unnamed.ErrorCollector
    public Attributes getAttributes() {
        return this.attributes;
    }

    @Override // unnamed.ErrorCollector
    public CoroutineScope2 getCoroutineContext() {
        // Any caller asking for the coroutine context gets IllegalStateException, so only the
        // other getters are usable on this object.
        throw new IllegalStateException("Call is not initialized");
    }

    @Override // unnamed.ErrorCollector
    public HttpMethod getMethod() {
        return this.method;
    }

    @Override // unnamed.ErrorCollector
    public Url getUrl() {
        return this.url;
    }
}
