/*
 * Supplies a response body's length and media type from data read once at construction. The length
 * comes from the Content-Length header, and the media type from the given content type, or d01.b
 * when that is null. kind only records which constructor ran: 0 for an or4 wrapping the response,
 * 1 for a FlowCollector2. Both accessors return the same fields for either kind.
 */
package unnamed;

import java.util.List;

public final class ResponseBodyImpl extends FlowCollectorState {

    public final int kind;

    public final Object source;

    public final Long length;

    public final h01 mediaType;

    public ResponseBodyImpl(FlowCollector2 response, h01 contentType, Object source) {
        this.kind = 1;
        this.source = source;
        Query headers = response.headers;
        List list = xn2.a;

        String contentLength = headers.lookup("Content-Length");
        // A missing header gives null and a value such as "1024" gives 1024. A non-numeric value
        // makes Long.parseLong throw NumberFormatException out of the constructor.
        this.length = contentLength != null ? Long.valueOf(Long.parseLong(contentLength)) : null;
        if (contentType == null) {
            h01 primary = d01.a;
            contentType = d01.b;
        }
        this.mediaType = contentType;
    }

    @Override
    public final Long contentLength() {
        switch (this.kind) {
            case 0:
                return this.length;
            default:
                return this.length;
        }
    }

    @Override
    public final h01 contentType() {
        switch (this.kind) {
            case 0:
                return this.mediaType;
            default:
                return this.mediaType;
        }
    }

    public ResponseBodyImpl(or4 response, h01 contentType, Object source) {
        this.kind = 0;
        this.source = source;
        // The headers come from the FlowCollector2 held in response.k.
        Query headers = ((FlowCollector2) response.k).headers;
        List list = xn2.a;

        String contentLength = headers.lookup("Content-Length");
        this.length = contentLength != null ? Long.valueOf(Long.parseLong(contentLength)) : null;
        if (contentType == null) {
            h01 primary = d01.a;
            contentType = d01.b;
        }
        this.mediaType = contentType;
    }
}
