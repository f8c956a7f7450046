// Stand-in for a CameraX capture owner; only unreachable library code names it.
package capture;

public class CaptureOwner {
}
