// Stand-in for Play services' OnCompleteListener (obfuscated name), declared only so merged library code compiles.
package D4;

public interface d_2 {
    void n(p_2 task);
}
