// Stand-in for CameraX PreviewView's surface release listener (invented name), declared only so merged library code compiles.
package surfaces;

public interface ReleaseListener {
    void onReleased();
}
