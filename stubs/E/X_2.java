// Stand-in for CameraX's CaptureConfig (obfuscated name), declared only so merged library code compiles.
package E;

public class X_2 {
    public static Object i;
    public static Object j;
    public Options b;

    public interface Options {
        Object d(Object option, Object fallback);
    }
}
