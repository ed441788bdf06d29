package unnamed;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public final class ShortIdGenerator {

    public static final byte VERSION_BITS = Byte.parseByte("01110000", 2);
    public static final byte LOW_NIBBLE_MASK = Byte.parseByte("00001111", 2);

    public static String generateShortId() {
        final UUID uuid = UUID.randomUUID();

        // Seventeen bytes: sixteen for the UUID plus one spare that keeps the overwritten first
        // byte.
        final ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[17]);
        byteBuffer.putLong(uuid.getMostSignificantBits());
        byteBuffer.putLong(uuid.getLeastSignificantBits());

        final byte[] b = byteBuffer.array();

        // Keep the original first byte in the spare last slot, then force the high nibble of the first byte to 0111
        b[16] = b[0];
        b[0] &= LOW_NIBBLE_MASK;
        b[0] |= VERSION_BITS;

        // Flags 11 are URL_SAFE, NO_WRAP and NO_PADDING; seventeen bytes encode to 23 characters,
        // cut to 22.
        final String shortId = new String(Base64.encode(b, 11), Charset.defaultCharset()).substring(0, 22);
        return shortId;
    }

}
