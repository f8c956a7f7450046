// Stand-in for CameraX's SequentialExecutor (obfuscated name), declared only so merged library code compiles.
package H;

import java.util.concurrent.Executor;

public class k_2 implements Executor {
    @Override
    public void execute(Runnable command) {
        throw new UnsupportedOperationException();
    }
}
