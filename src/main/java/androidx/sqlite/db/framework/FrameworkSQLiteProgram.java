/*
 * Adapts the platform SQLiteProgram to SupportSQLiteProgram by passing each bind call and close()
 * straight to the wrapped program, so SimpleSQLiteQuery.bind can bind its arguments through the
 * support interface.
 */
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

class FrameworkSQLiteProgram implements SupportSQLiteProgram {

    /**
     * The wrapped program; indexes reach it unchanged, so they are 1-based as
     * SimpleSQLiteQuery.bind supplies them.
     */
    private final SQLiteProgram mDelegate;

    FrameworkSQLiteProgram(SQLiteProgram program) {
        this.mDelegate = program;
    }

    @Override
    public void bindLong(int index, long value) {
        mDelegate.bindLong(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        mDelegate.bindBlob(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        mDelegate.bindDouble(index, value);
    }

    @Override
    public void bindNull(int index) {
        mDelegate.bindNull(index);
    }

    @Override
    public void bindString(int index, String value) {
        mDelegate.bindString(index, value);
    }

    @Override
    public void close() {
        mDelegate.close();
    }
}
