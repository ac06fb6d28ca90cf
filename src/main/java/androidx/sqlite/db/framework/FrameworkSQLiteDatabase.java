package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Wraps an Android SQLiteDatabase as a SupportSQLiteDatabase.
 */
class FrameworkSQLiteDatabase implements SupportSQLiteDatabase {
    final SQLiteDatabase mDelegate;

    FrameworkSQLiteDatabase(SQLiteDatabase db) {
        this.mDelegate = db;
    }

    /**
     * Tells whether this wrapper wraps the given connection.
     */
    boolean isDelegate(SQLiteDatabase db) {
        return mDelegate == db;
    }
}
