// Stand-in for CameraX's SurfaceRequest completer (invented name), declared only so merged library code compiles.
package camera;

public class SurfaceRequestHandle {
}
