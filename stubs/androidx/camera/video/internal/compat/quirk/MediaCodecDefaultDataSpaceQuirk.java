// Stand-in for CameraX video's MediaCodecDefaultDataSpaceQuirk, declared only so merged library code compiles.
package androidx.camera.video.internal.compat.quirk;

public class MediaCodecDefaultDataSpaceQuirk {
}
