package androidx.sqlite.db.framework;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
* Delegates all calls to an implementation of {@link SQLiteOpenHelper}.
*/
class FrameworkSQLiteOpenHelper implements SupportSQLiteOpenHelper {
    private final OpenHelper mDelegate;

    FrameworkSQLiteOpenHelper(Context context, String name,
      final Callback callback) {
        mDelegate = createDelegate(context, name, callback);
    }

    private OpenHelper createDelegate(Context context, String name,
                  final Callback callback) {
        // A one-element array serves as a shared holder. The corruption handler is created before
        // the helper exists, and it must see the same cached wrapper as the helper.
        final FrameworkSQLiteDatabase[] dbRef = new FrameworkSQLiteDatabase[1];
        return new OpenHelper(context, name, dbRef, callback);
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        mDelegate.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return mDelegate.getWritableSupportDatabase();
    }

    static class OpenHelper extends SQLiteOpenHelper {
        final FrameworkSQLiteDatabase[] mDbRef;
        final Callback mCallback;
        private boolean mMigrated;
        OpenHelper(Context context, String name,
          final FrameworkSQLiteDatabase[] dbRef, final Callback callback) {
            super(context, name, null, callback.version, new DatabaseErrorHandler() {
                @Override
                public void onCorruption(SQLiteDatabase dbObj) {
                    // The wrapper goes through getWrappedDb so the corruption callback gets the
                    // cached wrapper when one matches dbObj.
                    callback.onCorruption(getWrappedDb(dbRef, dbObj));
                }
            });
            this.mCallback = callback;
            this.mDbRef = dbRef;
        }

        /**
         * Returns the cached wrapper unless the holder is empty or isDelegate(dbObj) is false. In
         * those cases it replaces the holder with a new wrapper around dbObj.
         */
        static FrameworkSQLiteDatabase getWrappedDb(FrameworkSQLiteDatabase[] refHolder,
                           SQLiteDatabase dbObj) {
            FrameworkSQLiteDatabase wrapper = refHolder[0];
            if (wrapper == null || !wrapper.isDelegate(dbObj)) {
                refHolder[0] = new FrameworkSQLiteDatabase(dbObj);
            }
            return refHolder[0];
        }

        FrameworkSQLiteDatabase getWrappedDb(SQLiteDatabase dbObj) {
            return getWrappedDb(mDbRef, dbObj);
        }

        @Override
        public synchronized void close() {
            super.close();
            // Clears the cached wrapper so the next open wraps the new connection.
            mDbRef[0] = null;
        }

        /**
         * mMigrated is cleared before the open and set by onUpgrade or onDowngrade during it. After
         * a migration the helper is closed and reopened once. SQLiteOpenHelper then finds the
         * version current, so the recursion stops.
         */
        synchronized SupportSQLiteDatabase getWritableSupportDatabase() {
            mMigrated = false;
            SQLiteDatabase db = super.getWritableDatabase();
            if (mMigrated) {
                // there might be a connection left open, close it.
                close();
                return getWritableSupportDatabase();
            }
            return getWrappedDb(db);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            // SQLiteOpenHelper calls onConfigure before onCreate, onUpgrade or onDowngrade.
            mCallback.onConfigure(getWrappedDb(db));
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            mCallback.onCreate(getWrappedDb(sqLiteDatabase));
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // mark the migration so that the connection is reopened after it
            mMigrated = true;
            mCallback.onDowngrade(getWrappedDb(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            if (!mMigrated) {
                // skipped after a migration, the connection is reopened instead
                mCallback.onOpen(getWrappedDb(db));
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // mark the migration so that the connection is reopened after it
            mMigrated = true;
            mCallback.onUpgrade(getWrappedDb(sqLiteDatabase), oldVersion, newVersion);
        }
    }
}
