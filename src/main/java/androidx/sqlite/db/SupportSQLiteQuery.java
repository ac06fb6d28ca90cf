package androidx.sqlite.db;

/**
 * A SQLite query that can have bind arguments.
 */
public interface SupportSQLiteQuery {
    /**
     * Get this SQLite query in the SQL statement form, possibly with placeholder for bind
     * arguments.
     * @return The SQL query to pass on to SQLite.
     */
    String getSql();

    /**
     * Callback to bind the query parameters to the compiled statement.
     * @param statement The statement to bind the query parameters to.
     */
    void bindTo(SupportSQLiteProgram statement);
}
