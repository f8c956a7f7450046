// Stand-in for AndroidX concurrent's CallbackToFutureAdapter.SafeFuture (obfuscated name), declared only so merged library code compiles.
package n0;

public abstract class l_2 implements J4.a {
}
