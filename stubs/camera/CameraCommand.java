// Stand-in for a CameraX camera command (invented name), declared only so merged library code compiles.
package camera;

public class CameraCommand {
}
