// Stand-in for CameraX's DefaultSurfaceProcessor (obfuscated name), declared only so merged library code compiles.
package O;

public class h {
    public O.j_2 R;
    public boolean a0;


    public void b(Runnable task, Runnable onFailure) {
        throw new UnsupportedOperationException();
    }
}
