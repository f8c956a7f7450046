// Stand-in for CameraX video's VideoEncoderConfig.Builder (obfuscated name), declared only so merged library code compiles.
package e0;

public class c_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public e0.e_2 f;
    public Object g;
    public Object h;
    public Object i;
    public Object j;

    public e0.d_2 a() {
        throw new UnsupportedOperationException();
    }
}
