// Stand-in for a CameraX capture callback set (obfuscated name), declared only so merged library code compiles.
package h0;

public class d_2 {
    public Object b_3;
    public Object c;

    public d_2(n0.i_2 completer, E.G_2 session) {
    }
}
