/*
 * Binds an InsertStatement's fields to a SQL statement's zero-based parameters, with kind choosing
 * the layout. Kind 0 binds the key as a string at 0 and then minSdk, maxSdk, minVersion,
 * maxVersion, osVersion and name at 1 to 6. Any other kind binds those same six fields at 0 to 5,
 * without the key. The method returns UnitValue.
 */
package unnamed;

public final class StatementBinder implements ArgAction {
    public final int kind;
    public final RepositoryHolder holder;
    public final InsertStatement statement;

    public StatementBinder(RepositoryHolder holder, InsertStatement statement, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.statement = statement;
    }

     @Override
    public final Object invoke(Object obj) {
        SqlStatement sqlStatement = (SqlStatement) obj;
        switch (kind) {
            case 0: {
                KotlinChecks.checkParameterNotNull(sqlStatement, "$this$execute");
                RepositoryHolder holder = this.holder;
                ((ColumnAdapters) holder.adapters).getClass();
                InsertStatement insertStatement = this.statement;
                EntityId value = insertStatement.key;
                KotlinChecks.checkParameterNotNull(value, "value");
                // The key is bound by its toString form; a null key fails the check above before
                // anything is bound.
                sqlStatement.bindString(0, value.toString());
                ((ColumnAdapters) holder.adapters).getClass();
                // minSdk and maxSdk are widened to long and always bound as values.
                sqlStatement.bindLongOrNull(1, (long) insertStatement.minSdk);
                sqlStatement.bindLongOrNull(2, (long) insertStatement.maxSdk);
                Number number = insertStatement.minVersion;
                // A null minVersion or maxVersion is bound as null; otherwise its intValue is
                // used. Example: a Double 7.9 binds 7.
                sqlStatement.bindLongOrNull(3, number != null ? Long.valueOf(number.intValue()) : null);
                Number number2 = insertStatement.maxVersion;
                sqlStatement.bindLongOrNull(4, number2 != null ? Long.valueOf(number2.intValue()) : null);
                sqlStatement.bindString(5, insertStatement.osVersion);
                sqlStatement.bindString(6, insertStatement.name);
                break;
            }
            default: {
                KotlinChecks.checkParameterNotNull(sqlStatement, "$this$executeQuery");
                RepositoryHolder holder = this.holder;
                ((ColumnAdapters) holder.adapters).getClass();
                InsertStatement element = this.statement;
                // These are the same values as kind 0, shifted down one index because this
                // statement has no key parameter.
                sqlStatement.bindLongOrNull(0, (long) element.minSdk);
                ((ColumnAdapters) holder.adapters).getClass();
                sqlStatement.bindLongOrNull(1, (long) element.maxSdk);
                Number number3 = element.minVersion;
                sqlStatement.bindLongOrNull(2, number3 != null ? Long.valueOf(number3.intValue()) : null);
                Number number4 = element.maxVersion;
                sqlStatement.bindLongOrNull(3, number4 != null ? Long.valueOf(number4.intValue()) : null);
                sqlStatement.bindString(4, element.osVersion);
                sqlStatement.bindString(5, element.name);
                break;
            }
        }
        return UnitValue.INSTANCE;
    }
}
