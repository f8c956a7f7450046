// Stand-in for Firebase components' ComponentFactory (obfuscated name), declared only so merged library code compiles.
package N4;

public interface e_2 {
    Object g(B1.c_2 container);
}
