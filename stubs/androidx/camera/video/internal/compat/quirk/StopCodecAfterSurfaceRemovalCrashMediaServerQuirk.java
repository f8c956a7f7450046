// Stand-in for CameraX video's StopCodecAfterSurfaceRemovalCrashMediaServerQuirk, declared only so merged library code compiles.
package androidx.camera.video.internal.compat.quirk;

public class StopCodecAfterSurfaceRemovalCrashMediaServerQuirk {
}
