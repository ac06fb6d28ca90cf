/*
 * Exercises androidx's framework-backed SQLite open helper and query binding under Robolectric.
 * The first test opens the same database file twice, with callback versions 1 and 2, and records
 * the order in which the callbacks run. The second writes one row that binds one value of each
 * Java type, then reads it back through the platform database. sql unwraps a
 * FrameworkSQLiteDatabase to that platform database through mDelegate, so SQL runs on it directly.
 */
package androidx.sqlite.db.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenHelperTest {

    /** Records each callback; version 1 creates the table, version 2 adds a column. */
    static class Events extends SupportSQLiteOpenHelper.Callback {
        final List<String> events = new ArrayList<>();

        Events(int version) {
            super(version);
        }

        @Override public void onConfigure(SupportSQLiteDatabase db) { events.add("configure"); }
        @Override public void onCorruption(SupportSQLiteDatabase db) { events.add("corruption"); }
        @Override public void onCreate(SupportSQLiteDatabase db) {
            events.add("create");
            // The ten columns have no declared types, so each keeps the storage class of the value
            // bound to it, which typeof and the getters check later.
            sql(db).execSQL("CREATE TABLE t (n, bl, f, d, l, i, s, y, str, bo)");
        }
        @Override public void onOpen(SupportSQLiteDatabase db) { events.add("open"); }
        @Override public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            events.add("upgrade " + oldVersion + "-" + newVersion);
            sql(db).execSQL("ALTER TABLE t ADD COLUMN extra");
        }
    }

    /**
     * Opens a writable database named test.db in the Robolectric application's storage; all the
     * callbacks run inside getWritableDatabase.
     */
    private static SQLiteDatabase open(Events callback) {
        return sql(new FrameworkSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "test.db",
                callback).getWritableDatabase());
    }

    private static SQLiteDatabase sql(SupportSQLiteDatabase db) {
        return ((FrameworkSQLiteDatabase) db).mDelegate;
    }

    @Test
    public void createsThenUpgradesThroughCallbacksReopeningOnce() {
        Events first = new Events(1);
        open(first).close();
        // A fresh file gets configure first, then create, then open.
        assertEquals(List.of("configure", "create", "open"), first.events);

        Events second = new Events(2);
        SQLiteDatabase db = open(second);
        // The migration's connection is closed and the database opened once more.
        assertEquals(List.of("configure", "upgrade 1-2", "configure", "open"), second.events);
        // The version stored by the migration reads back as 2, so the upgrade took effect.
        assertEquals(2, db.getVersion());
        db.close();
    }

    @Test
    public void bindsEachKindOfArgument() {
        SQLiteDatabase db = open(new Events(1));
        byte[] blob = {1, 2};
        // The values follow column order: null, blob, float, double, long, int, short, byte,
        // String, boolean.
        SimpleSQLiteQuery query = new SimpleSQLiteQuery("INSERT INTO t VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{null, blob, 1.5f, 2.5d, 3L, 4, (short) 5, (byte) 6, "text", true});
        FrameworkSQLiteStatement statement = new FrameworkSQLiteStatement(db.compileStatement(query.getSql()));
        query.bindTo(statement);
        // executeInsert returns the new row id, which is 1 for the first row in an empty table.
        assertEquals(1, statement.executeInsert());
        statement.close();

        try (Cursor row = db.rawQuery("SELECT typeof(n), bl, f, d, l, i, s, y, str, bo FROM t", null)) {
            row.moveToFirst();
            assertEquals("null", row.getString(0));
            assertArrayEquals(blob, row.getBlob(1));
            // 1.5f is exact in binary, so it reads back as the double 1.5 with zero tolerance.
            assertEquals(1.5, row.getDouble(2), 0);
            assertEquals(2.5, row.getDouble(3), 0);
            assertEquals(3, row.getLong(4));
            assertEquals(4, row.getLong(5));
            assertEquals(5, row.getLong(6));
            assertEquals(6, row.getLong(7));
            assertEquals("text", row.getString(8));
            // The boolean true is stored as the integer 1.
            assertEquals(1, row.getLong(9));
        }

        FrameworkSQLiteStatement other = new FrameworkSQLiteStatement(db.compileStatement("SELECT ?"));
        // A Character is not one of the types bind accepts, so it throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> SimpleSQLiteQuery.bind(other, new Object[]{'c'}));
        other.close();
        db.close();
    }
}
