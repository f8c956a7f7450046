// Stand-in for CameraX audio's AudioSource (obfuscated name), declared only so merged library code compiles.
package a0;

import java.util.concurrent.Executor;

public class d_2 {
    public int g;
    public Executor j;
    public N1.a k;
}
