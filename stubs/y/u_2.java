// Stand-in for CameraX's CameraX core object (obfuscated name), declared only so merged library code compiles.
package y;

public class u_2 {
    public java.util.concurrent.Executor d;
}
