// Stand-in for Play services' task Continuation (obfuscated name), declared only so merged library code compiles.
package D4;

public interface a {
    Object b(p_2 task);
}
