package e.i.a.g;

import android.database.sqlite.SQLiteStatement;

import e.i.a.f_2;

class e_2 extends d_2 implements f_2 {

    /**
     * The statement is kept a second time with its full type because the superclass holds it only
     * as a SQLiteProgram.
     */
    private final SQLiteStatement b;

    e_2(SQLiteStatement statement) {
        super(statement);
        this.b = statement;
    }

    @Override
    public long executeInsert() {
        return b.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        return b.executeUpdateDelete();
    }
}
