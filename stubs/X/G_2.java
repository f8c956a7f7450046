// Stand-in for a CameraX video future callback (obfuscated name), declared only so merged library code compiles.
package X;

public class G_2 {
    public G_2(int kind, X.H_2 listener, O.j_2 session) {
    }
}
