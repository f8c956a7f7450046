// Stand-in for a CameraX use-case holder (obfuscated name), declared only so merged library code compiles.
package S;

public class d_2 {
    public A0.p_2 w;
}
