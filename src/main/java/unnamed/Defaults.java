/*
 * Shared defaults: a buffer channel from BufferFactory.create with arguments 7 and null, and one
 * chunk pool.
 */
package unnamed;

public final class Defaults {
    public static final Defaults INSTANCE = new Defaults();
    public static final BufferChannel defaultBuffer = BufferFactory.create(7, null);
    public static final ChunkPool defaultPool = new ChunkPool();
}
