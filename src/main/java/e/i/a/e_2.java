package e.i.a;

/**
 * A SQLite query that can have bind arguments.
 */
public interface e_2 {
    /**
     * Get this SQLite query in the SQL statement form, possibly with placeholder for bind
     * arguments.
     * @return The SQL query to pass on to SQLite.
     */
    String c();

    /**
     * Callback to bind the query parameters to the compiled statement.
     * @param statement The statement to bind the query parameters to.
     */
    void f(d_2 statement);
}
