/*
 * Form request body built from name and value lists that are written as-is, pair by pair. One
 * writer serves both the byte count and the real write, so contentLength matches what writeTo
 * sends.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A request body of type "application/x-www-form-urlencoded". */
public final class FormUrlEncodedBody extends RequestBody {
    public static final MediaType CONTENT_TYPE;
    public final List encodedNames;
    public final List encodedValues;

    static {
        CONTENT_TYPE = MediaTypes.get("application/x-www-form-urlencoded");
    }

    public FormUrlEncodedBody(ArrayList encodedNames, ArrayList encodedValues) {
        Intrinsics.checkNotNullParameter(encodedNames, "encodedNames");
        Intrinsics.checkNotNullParameter(encodedValues, "encodedValues");
        this.encodedNames = Util.toImmutableList(encodedNames);
        this.encodedValues = Util.toImmutableList(encodedValues);
    }

    @Override
    public final long contentLength() {
        // Counts by writing into a scratch buffer. Each pair is name, one byte, value, and one
        // separator byte goes between pairs. Example: pairs (a,1) and (b,22) give 3 + 1 + 4 = 8
        // bytes; empty lists give 0.
        return writeContent(null, true);
    }

    @Override
    public final MediaType contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public final void writeTo(BufferedSink bufferedSink) {
        // Writes into the sink's buffer; nothing here flushes it.
        writeContent(bufferedSink, false);
    }

    // Writes the form to the sink, or only counts its bytes when countBytes is set
    public final long writeContent(BufferedSink bufferedSink, boolean countBytes) {
        Buffer buffer;
        if (countBytes) {
            buffer = new Buffer();
        } else {
            // Writing needs a sink; counting ignores it.
            Intrinsics.checkNotNull(bufferedSink);
            buffer = bufferedSink.getBuffer();
        }
        List list = this.encodedNames;
        int size = list.size();
        // Values are indexed by the name's position, so both lists must have the same length.
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                // A separator byte goes before every pair except the first.
                buffer.writeByte(38);
            }
            buffer.writeUtf8((String) list.get(i));
            buffer.writeByte(61);
            buffer.writeUtf8((String) this.encodedValues.get(i));
        }
        if (!countBytes) {
            return 0L;
        }
        long byteCount = buffer.size;
        // The scratch buffer is emptied after its size is read.
        buffer.clear();
        return byteCount;
    }
}
