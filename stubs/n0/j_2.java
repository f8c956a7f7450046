// Stand-in for AndroidX concurrent's CallbackToFutureAdapter.Resolver (obfuscated name), declared only so merged library code compiles.
package n0;

public interface j_2 {
    Object f(i_2 completer);
}
