// Stand-in for CameraX video's DeviceQuirks (obfuscated name), declared only so merged library code compiles.
package c0.a;

public final class a_2 {
    /**
     * Throws; DeviceQuirks returns the quirk or null.
     */
    public static Object p(Class quirkClass) {
        throw new UnsupportedOperationException();
    }
}
