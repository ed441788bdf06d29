package unnamed;

public abstract class LayoutConstants {
    /**
     * Holds shared layout constants and is never instantiated.
     */
    public static final int ZERO_INT = 0;

    // Sign bit set; the four 15-bit fields below it are all zero.
    public static final long ZERO_FLAGS =
          (1L << 63)
        | 0L
        | (0L << 15)
        | (0L << 30)
        | (0L << 45);
}
