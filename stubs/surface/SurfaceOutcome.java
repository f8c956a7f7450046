// Stand-in for CameraX's SurfaceRequest.Result (invented name), declared only so merged library code compiles.
package surface;

public class SurfaceOutcome {
}
