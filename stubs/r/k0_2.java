// Stand-in for CameraX camera2's focus-metering capture result listener (obfuscated name), declared only so merged library code compiles.
package r;

public class k0_2 {
    public k0_2(r.n0_2 control, boolean afModeSupported, long sessionUpdateId) {
    }
}
