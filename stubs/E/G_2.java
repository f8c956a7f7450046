// Stand-in for CameraX's capture session / named LiveData holder (obfuscated name), declared only so merged library code compiles.
package E;

public class G_2 {
    public Object g() {
        throw new UnsupportedOperationException();
    }

    public androidx.lifecycle.y_2 b() {
        throw new UnsupportedOperationException();
    }

    public void l(java.util.concurrent.Executor executor, h0.d_2 callback) {
        throw new UnsupportedOperationException();
    }
}
