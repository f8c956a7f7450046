// Stand-in for Kotlin's Intrinsics null checks (invented name), declared only so merged library code compiles.
package runtime;

public class Intrinsics {
    public static void checkNotNullExpressionValue(String expression, Object value) {
        throw new UnsupportedOperationException();
    }

    public static void checkNotNullParameter(String name, Object value) {
        throw new UnsupportedOperationException();
    }
}
