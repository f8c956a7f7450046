// Stand-in for AndroidX ProfileInstaller's direct executor; only unreachable library code uses it.
package profile;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
