// Stand-in for Kotlin's CoroutineSingletons (invented name), declared only so merged library code compiles.
package suspension;

public enum SuspensionState {
    COROUTINE_SUSPENDED
}
