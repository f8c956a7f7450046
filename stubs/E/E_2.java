// Stand-in for CameraX's CameraControl.OperationCanceledException (obfuscated name), declared only so merged library code compiles.
package E;

public class E_2 extends Exception {
    public E_2(String message, int code) {
        super(message);
    }
}
