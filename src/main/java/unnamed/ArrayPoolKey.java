/*
 * Lookup key for pooled arrays, identified by length and array class, which puts itself back into
 * its KeyPool when run.
 */
package unnamed;

public final class ArrayPoolKey implements Runnable2 {
    public int size;
    public Class arrayClass;
    public final KeyPool pool;

    public ArrayPoolKey(KeyPool pool) {
        this.pool = pool;
    }

    @Override
    public final void run() {
        // Returns this key to the pool so a later lookup can reuse it.
        this.pool.offer(this);
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ArrayPoolKey) {
            ArrayPoolKey other = (ArrayPoolKey) o;
            // Classes compare by identity; a size-8 key matches another size-8 key only when both
            // hold the same class.
            return size == other.size && arrayClass == other.arrayClass;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = size * 31;
        result = result + (this.arrayClass != null ? this.arrayClass.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "Key{" +
                "size=" + size +
                "array=" + arrayClass +
                '}';
    }
}
