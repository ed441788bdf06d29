/*
 * Holds the values for one insert: an id, an SDK range, optional version bounds, an OS version and
 * a name. execute runs that insert through QueryRunner and then notifies the database's registered
 * queries.
 */
package unnamed;

public final class InsertStatement extends Query {
    public final RepositoryHolder database;
    public final EntityId key;
    public final int minSdk;
    public final int maxSdk;
    public final Integer minVersion;
    public final Integer maxVersion;
    public final String osVersion;
    public final String name;

    /**
     * id and osVersion are checked against null; database, both version bounds and name are stored
     * unchecked and may be null.
     */
    public InsertStatement(final RepositoryHolder database, final EntityId id, final int minSdk, final int maxSdk, final Integer minVersion, final Integer maxVersion, final String osVersion, final String name, final ResourceHandlerArray resourceHandlerArray) {
        super(resourceHandlerArray);
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(osVersion, "osVersion");
        this.database = database;
        this.key = id;
        this.minSdk = minSdk;
        this.maxSdk = maxSdk;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.osVersion = osVersion;
        this.name = name;
    }

    @Override
    public final QueryResult execute(final ArgAction action) {
        final Query database = this.database;
        // The statement itself and the caller's action are handed to the callback, which
        // QueryRunner invokes against the same database.
        final QueryResult queryResult = (QueryResult) QueryRunner.run(database, new QueryCallback(database, this, action, 1));
        // Notification happens only after run returns, so it follows the write; if run throws, no
        // queries are notified.
        database.notifyQueries(new NotifyCallback(14), -1740169693);
        return queryResult;
    }

    @Override
    public final String toString() {
        return "environment.sq:insert";
    }
}
