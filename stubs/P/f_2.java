// Stand-in for CameraX's DualSurfaceProcessor (obfuscated name), declared only so merged library code compiles.
package P;

public class f_2 {
    public O.j_2 R;
    public boolean W;


    public void b(Runnable task, Runnable onFailure) {
        throw new UnsupportedOperationException();
    }
}
