// Stand-in for Kotlin's Intrinsics (obfuscated z5.g_2): f = checkNotNullParameter, c = checkNotNull, b = areEqual.
package z5;

import java.util.Objects;

public final class g_2 {
    public static void f(String name, Object value) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }

    public static void c(Object value) {
        if (value == null) throw new NullPointerException();
    }

    public static boolean b(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
