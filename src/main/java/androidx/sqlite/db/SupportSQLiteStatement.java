package androidx.sqlite.db;

/**
 * Represents a statement that can be executed against a database.  The statement cannot return data.
 */
public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    /**
     * Execute this SQL statement and return the ID of the row inserted due to this call.
     * The statement should be an INSERT for this to be a useful call.
     *
     * @return the row ID of the last row inserted, if this insert is successful. -1 otherwise.
     */
    long executeInsert();

    /**
     * Execute this SQL statement if it is an UPDATE or DELETE.
     *
     * @return the number of rows affected by this statement.
     */
    int executeUpdateDelete();
}
