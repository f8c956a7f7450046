// Stand-in for React Native's bolts Task executors, reduced to IMMEDIATE.
package async;

import java.util.concurrent.Executor;

public final class HostExecutors {
    /**
     * This runs on the caller's thread at any nesting depth, whereas bolts' immediate executor
     * moves deep nesting to a background thread.
     */
    public static final Executor immediate = Runnable::run;
}
