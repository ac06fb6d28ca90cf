package androidx.sqlite.db;

/**
 * An open helper for a SQLite database that reports its life cycle to a callback.
 */
public interface SupportSQLiteOpenHelper {
    /**
     * Enables or disables write-ahead logging for the database.
     * @param enabled True to enable write-ahead logging.
     */
    void setWriteAheadLoggingEnabled(boolean enabled);

    /**
     * Opens the database, creating or migrating it first when needed.
     * @return The writable database.
     */
    SupportSQLiteDatabase getWritableDatabase();

    /**
     * Callbacks of the open helper, called in the order SQLiteOpenHelper uses: onConfigure, then
     * onCreate, onUpgrade or onDowngrade, then onOpen.
     */
    abstract class Callback {
        /**
         * The version the database is created or migrated to.
         */
        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        /**
         * Runs first on every open. Does nothing by default.
         */
        public void onConfigure(SupportSQLiteDatabase db) {
        }

        /**
         * Runs when the database is found corrupt.
         */
        public abstract void onCorruption(SupportSQLiteDatabase db);

        /**
         * Runs when the database has no version yet.
         */
        public abstract void onCreate(SupportSQLiteDatabase db);

        /**
         * Runs when the stored version is newer than version. As in SQLiteOpenHelper, a
         * downgrade fails unless it is overridden.
         */
        public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            throw new android.database.sqlite.SQLiteException("Can't downgrade database from version "
                    + oldVersion + " to " + newVersion);
        }

        /**
         * Runs last once the database is open. Does nothing by default.
         */
        public void onOpen(SupportSQLiteDatabase db) {
        }

        /**
         * Runs when the stored version is older than version.
         */
        public abstract void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);
    }
}
