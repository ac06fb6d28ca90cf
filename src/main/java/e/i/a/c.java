package e.i.a;

/**
 * An open helper for a SQLite database that reports its life cycle to a callback.
 */
public interface c {
    /**
     * Enables or disables write-ahead logging for the database.
     * @param enabled True to enable write-ahead logging.
     */
    void a(boolean enabled);

    /**
     * Opens the database, creating or migrating it first when needed.
     * @return The writable database.
     */
    b b();

    /**
     * Callbacks of the open helper, called in the order SQLiteOpenHelper uses: onConfigure, then
     * onCreate, onUpgrade or onDowngrade, then onOpen.
     */
    abstract class a {
        /**
         * The version the database is created or migrated to.
         */
        public final int a;

        public a(int version) {
            this.a = version;
        }

        /**
         * onConfigure: runs first on every open. Does nothing by default.
         */
        public void b(b db) {
        }

        /**
         * onCorruption: runs when the database is found corrupt.
         */
        public abstract void c(b db);

        /**
         * onCreate: runs when the database has no version yet.
         */
        public abstract void d(b db);

        /**
         * onDowngrade: runs when the stored version is newer than a. As in SQLiteOpenHelper, a
         * downgrade fails unless it is overridden.
         */
        public void e(b db, int oldVersion, int newVersion) {
            throw new android.database.sqlite.SQLiteException("Can't downgrade database from version "
                    + oldVersion + " to " + newVersion);
        }

        /**
         * onOpen: runs last once the database is open. Does nothing by default.
         */
        public void f(b db) {
        }

        /**
         * onUpgrade: runs when the stored version is older than a.
         */
        public abstract void g(b db, int oldVersion, int newVersion);
    }
}
