// Stand-in for CameraX camera2's ZoomControl (obfuscated name), declared only so merged library code compiles.
package X;

public class t_2 {
    public boolean a_2;
    public Object d;
    public Object f;
    public Object b_3;

    public void d(J.a state) {
        throw new UnsupportedOperationException();
    }

    public Object c;
}
