// Stand-in for a CameraX surface-result consumer (obfuscated name), declared only so merged library code compiles.
package O;

public class t_2 {
    public t_2(int kind, n0.i_2 completer) {
    }
}
