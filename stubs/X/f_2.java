// Stand-in for CameraX video's MediaSpec (obfuscated name), declared only so merged library code compiles.
package X;

public class f_2 {
    public X.o_2 a;
}
