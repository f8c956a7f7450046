// Stand-in for an R8-merged CameraX class (OpenGlRenderer / VideoEncoderSession, obfuscated name), declared only so merged library code compiles.
package O;

import java.util.concurrent.Executor;

public class j_2 {
    public int c;
    public Object h;
    public Object e;
    public n0.l_2 k;
    public n0.l_2 m;

    public j_2(Object encoderFactory, Executor sequentialExecutor, Executor executor) {
    }

    public void f(y.z_2 dynamicRange) {
        throw new UnsupportedOperationException();
    }

    public Object d;
    public Object f;
    public Object n;

    public void m(int textureTarget) {
        throw new UnsupportedOperationException();
    }
}
