/*
 * Provides one shared, field-less serializable instance, created once when the class loads.
 */
package unnamed;

import java.io.Serializable;

public final class NullSentinel implements Serializable {
    public static final NullSentinel INSTANCE;
    static {
        NullSentinel sentinel = new NullSentinel();

        INSTANCE = sentinel;
    }
}
