/*
 * Adapts an Android SQLiteStatement to SupportSQLiteStatement by handing the same statement to the
 * superclass and keeping it here, so both execute methods call it directly.
 */
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

class FrameworkSQLiteStatement extends FrameworkSQLiteProgram implements SupportSQLiteStatement {

    private final SQLiteStatement mDelegate;

    FrameworkSQLiteStatement(SQLiteStatement statement) {
        super(statement);
        this.mDelegate = statement;
    }

    @Override
    public long executeInsert() {
        // Passes the framework's result through unchanged, which is the new row ID or -1 on
        // failure.
        return mDelegate.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        return mDelegate.executeUpdateDelete();
    }
}
