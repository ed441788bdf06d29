/*
 * Builds an upper-case identifier from ten bytes of time, counter and process data, followed by
 * part of a settings hash. In order, the bytes are the epoch seconds, the millisecond remainder,
 * and the low 16 bits of a process-wide sequence and of the process id. DurationUtil.toHex encodes
 * those bytes, and twelve characters of DurationUtil.hashToHex of settings.c().a are appended.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public final class ClientIdGenerator {

    /**
     * Every instance shares this counter, and each construction increments it once. Two ids built
     * in the same millisecond therefore still differ in their sequence bytes, until the count
     * passes 65535 and its low 16 bits repeat.
     */
    public static final AtomicLong sequence = new AtomicLong(0);

    /**
     * Keeps only the low 16 bits, high byte first: 1500 (0x05DC) gives {0x05, 0xDC}, and 65537
     * gives the same bytes as 1.
     */
    public static byte[] toShortBytes(long l) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.putShort((short) l);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.position(0);
        return bb.array();
    }

    /**
     * Static, so every construction overwrites it; toString returns each instance's own id.
     */
    public static String id;

    private final String instanceId;

    public ClientIdGenerator(ar2 settings) {
        long millis = new Date().getTime();
        long epochSeconds = millis / 1000L;

        int tE = (int) epochSeconds;
        // tM lies in 0 to 999, so it fits the two bytes; tE wraps once epoch seconds exceed the
        // int range.
        long tM = millis % 1000L;

        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(tE);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.position(0);
        byte[] bes = buffer.array();

        // Layout: epoch seconds (4 bytes), milliseconds (2), sequence (2), process id (2).
        byte b1 = bes[0];
        byte b2 = bes[1];
        byte b3 = bes[2];
        byte b4 = bes[3];
        byte b5 = toShortBytes(tM)[0];
        byte b6 = toShortBytes(tM)[1];
        byte[] sequenceBytes = toShortBytes(sequence.incrementAndGet());
        byte b7 = sequenceBytes[0];
        byte b8 = sequenceBytes[1];
        byte b9 = toShortBytes((short) android.os.Process.myPid())[0];
        byte b10 = toShortBytes((short) android.os.Process.myPid())[1];

        byte[] bytes = new byte[] {
            b1, b2, b3, b4,
            b5, b6,
            b7, b8,
            b9, b10 };

        String settingsHash = DurationUtil.hashToHex(settings.c().a);
        String hex = DurationUtil.toHex(bytes);

        Locale iLocale = Locale.US;
        // The three hex pieces are characters 0 to 20 in order. The result is those characters
        // followed by the first 12 characters of the settings hash, upper-cased with Locale.US.
        instanceId = String.format(iLocale, "%s%s%s%s",
            hex.substring(0, 12),
            hex.substring(12,16),
            hex.subSequence(16,20),
            settingsHash.substring(0, 12)).toUpperCase(iLocale);
        id = instanceId;
    }

    @Override
    public final String toString() {
        return instanceId;
    }
}
