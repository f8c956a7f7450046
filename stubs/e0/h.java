// Stand-in for CameraX video's EncodeException (obfuscated name), declared only so merged library code compiles.
package e0;

public class h extends Exception {
    public h(String message, Throwable cause) {
        super(message, cause);
    }
}
