/*
 * Binds two parameters, a duration and an EntityId, into an SqlStatement and returns
 * Unit.INSTANCE. The variant, fixed by the constructor used, decides their order: variant 0 puts
 * the duration at index 0 and the id at index 1, and variant 1 reverses them.
 */
package unnamed;

public final class DurationValueBinder implements ArgAction {
    public final int variant;
    public final RepositoryHolder owner;
    public final long durationSeconds;
    public final EntityId value;

    /**
     * Variant 0: duration first, then id.
     */
    public DurationValueBinder(RepositoryHolder repositoryHolder, long durationSeconds, EntityId entityId) {
        this.variant = 0;
        this.owner = repositoryHolder;
        this.durationSeconds = durationSeconds;
        this.value = entityId;
    }

    /**
     * Variant 1: id first, then duration. Only the order of the parameters tells the two
     * constructors apart.
     */
    public DurationValueBinder(RepositoryHolder repositoryHolder, EntityId entityId, long durationSeconds) {
        this.variant = 1;
        this.owner = repositoryHolder;
        this.value = entityId;
        this.durationSeconds = durationSeconds;
    }

    @Override // unnamed.ArgAction
    public final Object invoke(Object obj) {
        int i = this.variant;
        RepositoryHolder repositoryHolder = this.owner;
        SqlStatement sqlStatement = (SqlStatement) obj;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(sqlStatement, "$this$execute");
                ((ValueAdapter) repositoryHolder.valueAdapter).getClass();
                // The seconds value is converted by Duration2.toLong with TimeScale.SECONDS before
                // it is bound as a long.
                sqlStatement.bindLong(0, Duration2.toLong(this.durationSeconds, TimeScale.SECONDS));
                ((ValueAdapter) repositoryHolder.valueAdapter).getClass();
                EntityId entityId = this.value;
                Intrinsics.checkNotNullParameter(entityId, "value");
                // The id is bound as its toString() form.
                sqlStatement.bindString(1, entityId.toString());
                return Unit.INSTANCE;
            default:
                Intrinsics.checkNotNullParameter(sqlStatement, "$this$execute");
                ((ValueAdapter) repositoryHolder.valueAdapter).getClass();
                EntityId boundId = this.value;
                Intrinsics.checkNotNullParameter(boundId, "value");
                sqlStatement.bindString(0, boundId.toString());
                ((ValueAdapter) repositoryHolder.valueAdapter).getClass();
                sqlStatement.bindLong(1, Duration2.toLong(this.durationSeconds, TimeScale.SECONDS));
                return Unit.INSTANCE;
        }
    }
}
