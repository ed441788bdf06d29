/*
 * Encodes a log batch by writing its list of requests under the single field key logRequest, using
 * one shared encoder instance.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public final class LogRequestEncoder implements ValueEncoder {
    public static final LogRequestEncoder INSTANCE;
    public static final FieldKey LOG_REQUEST_DESCRIPTOR;

    static {
        INSTANCE = new LogRequestEncoder();
        LOG_REQUEST_DESCRIPTOR = FieldKey.of("logRequest");
    }

    @Override
    public final void encode(Object value, Object writer) throws IOException {
        LogBatch logRequest = (LogBatch) value;
        EncoderContext encoder = (EncoderContext) writer;
        // The batch must be a LogBatchImpl; any other LogBatch type fails this cast with
        // ClassCastException.
        ArrayList events = ((LogBatchImpl) logRequest).requests;
        encoder.add(LOG_REQUEST_DESCRIPTOR, events);
    }
}
