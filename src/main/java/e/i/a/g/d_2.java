package e.i.a.g;

import android.database.sqlite.SQLiteProgram;

/**
 * Forwards each bind call unchanged to the Android program. Indexes stay 1-based as SQLiteProgram
 * expects.
 */
class d_2 implements e.i.a.d_2 {

    private final SQLiteProgram a;

    d_2(SQLiteProgram program) {
        this.a = program;
    }

    @Override
    public void bindLong(int index, long value) {
        a.bindLong(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        a.bindBlob(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        a.bindDouble(index, value);
    }

    @Override
    public void bindNull(int index) {
        a.bindNull(index);
    }

    @Override
    public void bindString(int index, String value) {
        a.bindString(index, value);
    }

    @Override
    public void close() {
        // Closing releases the wrapped SQLiteProgram. The wrapper must not be used afterwards.
        a.close();
    }
}
