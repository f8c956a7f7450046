// Stand-in for Kotlin's Function3 (invented name), declared only so merged library code compiles.
package functions;

public interface Function3 {
    Object invoke(Object first, Object second, Object third);
}
