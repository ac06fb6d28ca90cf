package androidx.sqlite.db;

/**
 * Simple query implementation that takes a string query and some bind arguments.
 */
public final class SimpleSQLiteQuery implements SupportSQLiteQuery {
    private final String mQuery;

    /**
     * May be null; then bindTo binds nothing. The array reference is stored as given, so later
     * changes to it show up when binding.
     */
    private final Object[] mBindArgs;

    /**
     * Constructs the query with the given query string and no bind arguments.
     *
     * @param query The query string.
     */
    public SimpleSQLiteQuery(String query) {
        this(query, null);
    }

    /**
     * Constructs the query with the given query string and the given bind arguments.
     * @param query The query string.
     * @param bindArgs The bind arguments referenced in the query.
     */
    public SimpleSQLiteQuery(String query, Object[] bindArgs) {
        this.mQuery = query;
        this.mBindArgs = bindArgs;
    }

    /**
     * Binds a single argument to the given program.
     *
     * @param program The program to bind the argument to.
     * @param argIndex The 1-based index at which the argument is bound.
     * @param bindArg The argument to bind.
     */
    private static void bind(SupportSQLiteProgram program, int argIndex,
                          Object bindArg) {
        // Null must be checked first: it matches no instanceof test below and would otherwise
        // reach the exception.
        if (bindArg == null) {
            program.bindNull(argIndex);
        } else if (bindArg instanceof byte[]) {
            program.bindBlob(argIndex, (byte[]) bindArg);
        } else if (bindArg instanceof Float) {
            // Float is widened to double, and Integer, Short and Byte are widened to long, so
            // SQLite only sees the five bind kinds of SupportSQLiteProgram.
            program.bindDouble(argIndex, (Float) bindArg);
        } else if (bindArg instanceof Double) {
            program.bindDouble(argIndex, (Double) bindArg);
        } else if (bindArg instanceof Long) {
            program.bindLong(argIndex, (Long) bindArg);
        } else if (bindArg instanceof Integer) {
            program.bindLong(argIndex, (Integer) bindArg);
        } else if (bindArg instanceof Short) {
            program.bindLong(argIndex, (Short) bindArg);
        } else if (bindArg instanceof Byte) {
            program.bindLong(argIndex, (Byte) bindArg);
        } else if (bindArg instanceof String) {
            program.bindString(argIndex, (String) bindArg);
        } else if (bindArg instanceof Boolean) {
            Boolean bool = (Boolean) bindArg;
            // Boolean is stored as an integer: true binds 1 and false binds 0.
            program.bindLong(argIndex, bool ? 1 : 0);

        } else {
            // Any other type, such as Character or a boxed array, fails here and binds nothing
            // further.
            throw new IllegalArgumentException("Cannot bind " + bindArg + " at index " + argIndex
                    + " Supported types: null, byte[], float, double, long, int, short, byte"
                    + ", string");
        }
    }

    /**
     * Binds the given arguments into the given sqlite statement, starting at index 1.
     * @param program The sqlite statement
     * @param bindArgs The list of bind arguments
     */
    public static void bind(SupportSQLiteProgram program,
                         Object[] bindArgs) {
        // A null array means a query without placeholders; nothing is bound.
        if (bindArgs == null) {
            return;
        }
        final int size = bindArgs.length;
        for (int i = 0; i < size; i++) {
            final Object arg = bindArgs[i];
            // SQLite bind indexes start at 1, so bindArgs[0] goes to index 1 and bindArgs[2] to
            // index 3.
            int index = i + 1;
            bind(program, index, arg);
        }
    }

    @Override
    public String getSql() {
        return mQuery;
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
        bind(program, mBindArgs);
    }
}
