/*
 * Turns the current row of a SQL cursor into a domain value chosen by kind. Kind 0 yields just the
 * entity id parsed from column 0. Any other kind combines that id with columns 1 and 2 through
 * IssueKeyBuilder.
 */
package unnamed;

public final class CursorMapper implements ArgAction {

    public final int kind;
    public final RepositoryHolder function;

    public CursorMapper(RepositoryHolder function, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.function = function;
                final var issueKeys = IssueKeyBuilder.INSTANCE;
                break;
            default:
                this.function = function;
                break;
        }
    }

    @Override
    public final Object invoke(Object thiz) {
        switch (this.kind) {
            case 0: {
                final var cursor = (SqlCursor) thiz;
                String id = cursor.getString(0);
                Checks.checkNotNull(id);
                return EntityIds.fromString(id);
            }
            default: {
                final var issueKeys = IssueKeyBuilder.INSTANCE;
                final var cursor = (SqlCursor) thiz;
                String id = cursor.getString(0);
                // Only the id column goes through the null check. Columns 1 and 2 are passed on as
                // read.
                Checks.checkNotNull(id);
                return issueKeys.invoke(EntityIds.fromString(id), cursor.getString(1), cursor.getString(2));
            }
        }
    }
}
