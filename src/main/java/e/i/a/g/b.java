package e.i.a.g;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
* Delegates all calls to an implementation of {@link SQLiteOpenHelper}.
*/
class b implements e.i.a.c {
    private final b.a a_4;

    b(Context context, String name,
      final e.i.a.c.a callback) {
        a_4 = c(context, name, callback);
    }

    private b.a c(Context context, String name,
                  final e.i.a.c.a callback) {
        // A one-element array serves as a shared holder. The corruption handler is created before
        // the helper exists, and it must see the same cached wrapper as the helper.
        final e.i.a.g.a[] dbRef = new e.i.a.g.a[1];
        return new b.a(context, name, dbRef, callback);
    }

    @Override
    public void a(boolean enabled) {
        a_4.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public e.i.a.b b() {
        return a_4.j();
    }

    static class a extends SQLiteOpenHelper {
        final e.i.a.g.a[] a_4;
        final e.i.a.c.a b_3;
        private boolean c;
        a(Context context, String name,
          final e.i.a.g.a[] dbRef, final e.i.a.c.a callback) {
            super(context, name, null, callback.a, new DatabaseErrorHandler() {
                @Override
                public void onCorruption(SQLiteDatabase dbObj) {
                    // The wrapper goes through f so the corruption callback gets the cached
                    // wrapper when one matches dbObj.
                    callback.c(f(dbRef, dbObj));
                }
            });
            this.b_3 = callback;
            this.a_4 = dbRef;
        }

        /**
         * Returns the cached wrapper unless the holder is empty or c(dbObj) is false. In those
         * cases it replaces the holder with a new wrapper around dbObj.
         */
        static e.i.a.g.a f(e.i.a.g.a[] refHolder,
                           SQLiteDatabase dbObj) {
            e.i.a.g.a wrapper = refHolder[0];
            if (wrapper == null || !wrapper.c(dbObj)) {
                refHolder[0] = new e.i.a.g.a(dbObj);
            }
            return refHolder[0];
        }

        e.i.a.g.a c(SQLiteDatabase dbObj) {
            return f(a_4, dbObj);
        }

        @Override
        public synchronized void close() {
            super.close();
            // Clears the cached wrapper so the next open wraps the new connection.
            a_4[0] = null;
        }

        /**
         * c is cleared before the open and set by onUpgrade or onDowngrade during it. After a
         * migration the helper is closed and reopened once. SQLiteOpenHelper then finds the
         * version current, so the recursion stops.
         */
        synchronized e.i.a.b j() {
            c = false;
            SQLiteDatabase db = super.getWritableDatabase();
            if (c) {
                // there might be a connection left open, close it.
                close();
                return j();
            }
            return c(db);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            // SQLiteOpenHelper calls onConfigure before onCreate, onUpgrade or onDowngrade.
            b_3.b(c(db));
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            b_3.d(c(sqLiteDatabase));
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // mark the migration so that the connection is reopened after it
            c = true;
            b_3.e(c(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            if (!c) {
                // skipped after a migration, the connection is reopened instead
                b_3.f(c(db));
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // mark the migration so that the connection is reopened after it
            c = true;
            b_3.g(c(sqLiteDatabase), oldVersion, newVersion);
        }
    }
}
