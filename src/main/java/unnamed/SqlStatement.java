/*
 * Binds indexed long or string parameters, runs a mapped query, reports the last insert id and
 * closes.
 */
package unnamed;

public interface SqlStatement {
    void bindLong(int index, Long value);

    void bindString(int index, String value);

    void close();

    Object executeQuery(ArgAction mapper);

    long lastInsertId();
}
