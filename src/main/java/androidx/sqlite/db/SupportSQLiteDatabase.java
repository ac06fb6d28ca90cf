package androidx.sqlite.db;

/**
 * A database opened through a SupportSQLiteOpenHelper. The helper hands it to the callbacks of its
 * Callback and returns it from getWritableDatabase().
 */
public interface SupportSQLiteDatabase {
}
