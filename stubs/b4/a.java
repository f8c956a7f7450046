// Stand-in for Firebase datatransport's DefaultScheduler (obfuscated name), declared only so merged library code compiles.
package b4;

import java.util.logging.Logger;

public class a {
    public static Logger f;
    public b4.a c;
    public e4.c_2 e;

    public X3.e_2 a(String backendName) {
        throw new UnsupportedOperationException();
    }
}
