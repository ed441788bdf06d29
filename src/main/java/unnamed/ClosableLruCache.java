/*
 * Caches SQL statements under numeric keys in an android.util.LruCache and closes a statement once
 * the cache evicts it for space.
 */
package unnamed;

import android.util.LruCache;

public final class ClosableLruCache extends LruCache {
    @Override
    public final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        final int n = ((Number)key).intValue();
        final SqlStatement sqlStatement = (SqlStatement)oldValue;
        final SqlStatement sqlStatement2 = (SqlStatement)newValue;
        Intrinsics.checkNotNullParameter(sqlStatement, "oldValue");
        // Only evictions close the statement; a removal or replacement passes false here and
        // leaves it open.
        if (evicted) {
            sqlStatement.close();
        }
    }

    public ClosableLruCache(int maxSize) {
        super(maxSize);
    }
}
