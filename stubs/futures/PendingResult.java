// Stand-in for a CameraX pending future (invented name), declared only so merged library code compiles.
package futures;

public class PendingResult {
}
