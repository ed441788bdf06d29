/*
 * Wraps an Android SQLiteStatement, handing it to yb2 and forwarding executeInsert and
 * executeUpdateDelete to it.
 */
package unnamed;

import android.database.sqlite.SQLiteStatement;

public final class SqliteStatementWrapper extends yb2 implements rg6 {

    public final SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement sqLiteStatement) {
        super(sqLiteStatement);
        this.statement = sqLiteStatement;
    }

    @Override
    public final long executeInsert() {
        // SQLiteStatement returns the new row id, or -1 if the insert failed.
        return this.statement.executeInsert();
    }

    @Override
    public final int executeUpdateDelete() {
        // Returns the number of rows the statement changed.
        return this.statement.executeUpdateDelete();
    }
}
