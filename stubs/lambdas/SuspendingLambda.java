// Stand-in for Kotlin's SuspendLambda (invented name), declared only so merged library code compiles.
package lambdas;

public abstract class SuspendingLambda {
    public SuspendingLambda(int arity, continuation.Continuation completion) {
    }

    public abstract Object invokeSuspend(Object result);
}
