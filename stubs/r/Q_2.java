// Stand-in for CameraX camera2's ScreenFlashTask (obfuscated name), declared only so merged library code compiles.
package r;

public class Q_2 {
    public y.F_2 d;

    public java.util.concurrent.ScheduledExecutorService c;
}
