/*
 * Implements MemoryAccessor's boolean, byte, double and float reads and writes by forwarding to
 * sun.misc.Unsafe. Getters take the offset first and the object second and swap them for Unsafe,
 * whose methods take object then offset; setters already pass object, offset, value. As with
 * Unsafe itself, the offset must suit the object, for example one from objectFieldOffset.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends MemoryAccessor {
    @Override
    public final boolean getBoolean(long j, Object obj) {
        return this.unsafe.getBoolean(obj, j);
    }

    @Override
    public final byte getByte(long j, Object obj) {
        return this.unsafe.getByte(obj, j);
    }

    @Override
    public final double getDouble(long j, Object obj) {
        return this.unsafe.getDouble(obj, j);
    }

    @Override
    public final float getFloat(long j, Object obj) {
        return this.unsafe.getFloat(obj, j);
    }

    @Override
    public final void putBoolean(Object obj, long j, boolean z) {
        this.unsafe.putBoolean(obj, j, z);
    }

    @Override
    public final void putByte(Object obj, long j, byte b) {
        this.unsafe.putByte(obj, j, b);
    }

    @Override
    public final void putDouble(Object obj, long j, double d) {
        this.unsafe.putDouble(obj, j, d);
    }

    @Override
    public final void putFloat(Object obj, long j, float f) {
        this.unsafe.putFloat(obj, j, f);
    }

    public UnsafeMemoryAccessor(Unsafe unsafe) {
        super(unsafe);
    }
}
