/*
 * Turns one row of a SqlCursor into a value chosen by kind. Kind 0 reads seven columns and builds
 * a row object through RowFactory.instance. Any other kind reads only the id text in column 0 and
 * returns it parsed by EntityIds.parse. Before reading, the helper's column adapter is cast to
 * InstantFactory, so a helper whose adapter has another type makes invoke fail with
 * ClassCastException.
 */
package unnamed;

public final class CursorRowMapper implements ArgAction {
    public final int kind;
    public final RepositoryHolder helper;

    public CursorRowMapper(RepositoryHolder helper, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                break;
            default:
                RowFactory factory = RowFactory.instance;
                break;
        }
        this.helper = helper;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.kind) {
            case 0: {
                RowFactory factory = RowFactory.instance;
                SqlCursor cursor = (SqlCursor) input;
                Intrinsics.r(cursor, "cursor");
                RepositoryHolder holder = this.helper;
                ((InstantFactory) holder.columnAdapter).getClass();
                String idText = cursor.getString(0);
                Intrinsics.checkNotNull(idText);
                EntityId entityId = EntityIds.parse(idText);
                ((InstantFactory) holder.columnAdapter).getClass();
                // Columns 1 and 2 are required, and a null from getLong fails the not-null check.
                // The longs are narrowed to int by truncation, so 4294967297 becomes 1.
                Number raw1 = cursor.getLong(1);
                Intrinsics.checkNotNull(raw1);
                Integer value1 = (int) raw1.longValue();
                Number raw2 = cursor.getLong(2);
                Intrinsics.checkNotNull(raw2);
                Integer value2 = (int) raw2.longValue();
                Number raw3 = cursor.getLong(3);
                // Columns 3 and 4 may be SQL NULL; they pass through as null Integers instead of
                // failing.
                Integer value3 = raw3 != null ? Integer.valueOf((int) raw3.longValue()) : null;
                Number raw4 = cursor.getLong(4);
                Integer value4 = raw4 != null ? Integer.valueOf((int) raw4.longValue()) : null;
                // Columns 5 and 6 must hold non-null text, or the check throws.
                String text1 = cursor.getString(5);
                Intrinsics.checkNotNull(text1);
                String text2 = cursor.getString(6);
                Intrinsics.checkNotNull(text2);
                return factory.create(entityId, value1, value2, value3, value4, text1, text2);
            }
            // Kind 1 and every other non-zero kind share this path and return only the parsed id.
            default: {
                SqlCursor cursor = (SqlCursor) input;
                Intrinsics.r(cursor, "cursor");
                ((InstantFactory) this.helper.columnAdapter).getClass();
                String idText = cursor.getString(0);
                Intrinsics.checkNotNull(idText);
                return EntityIds.parse(idText);
            }
        }
    }
}
