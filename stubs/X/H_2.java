// Stand-in for CameraX video's Recorder surface listener / source timeout task (obfuscated name), declared only so merged library code compiles.
package X;

import java.util.concurrent.Future;

public class H_2 {
    public X.J_2 g;
    public boolean d;
    public Future f;
}
