// Stand-in for Firebase datatransport's SQLiteEventStore (obfuscated name), declared only so merged library code compiles.
package d4;

/**
 * Every method throws UnsupportedOperationException, where Firebase's event store does real SQLite
 * work.
 */
public class h implements e4.c_2 {
    public Object y(Object criticalSection) {
        throw new UnsupportedOperationException();
    }

    public a U;

    public static String O(Iterable values) {
        throw new UnsupportedOperationException();
    }

    public android.database.sqlite.SQLiteDatabase c() {
        throw new UnsupportedOperationException();
    }

    public void u(long count, Z3.c_2 reason, String logSource) {
        throw new UnsupportedOperationException();
    }

    public java.util.ArrayList t(android.database.sqlite.SQLiteDatabase database, W3.i_2 transportContext, int limit) {
        throw new UnsupportedOperationException();
    }
}
