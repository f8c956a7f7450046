// Stand-in for Kotlin's Continuation (invented name), declared only so merged library code compiles.
package continuation;

public interface Continuation {
}
