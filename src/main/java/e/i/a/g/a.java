package e.i.a.g;

import android.database.sqlite.SQLiteDatabase;

/**
 * Wraps an Android SQLiteDatabase as an e.i.a.b.
 */
class a implements e.i.a.b {
    final SQLiteDatabase a;

    a(SQLiteDatabase db) {
        this.a = db;
    }

    /**
     * Tells whether this wrapper wraps the given connection.
     */
    boolean c(SQLiteDatabase db) {
        return a == db;
    }
}
