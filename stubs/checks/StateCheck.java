// Stand-in for Fresco's Preconditions (invented name), declared only so merged library code compiles.
package checks;

public class StateCheck {
    public static void check(boolean condition) {
        // Throws on every call, even when the condition holds, unlike Fresco's Preconditions,
        // which throws only on false.
        throw new UnsupportedOperationException();
    }
}
