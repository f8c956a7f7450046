// Stand-in for Firebase components' Component (obfuscated name), declared only so merged library code compiles.
package N4;

public class b_2 {
    public e_2 f;
}
