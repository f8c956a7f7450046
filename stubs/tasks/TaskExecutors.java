// Stand-in for the Tasks API's TaskExecutors, reduced to MAIN_THREAD.
package tasks;

import common.HandlerExecutor;

public final class TaskExecutors {
    public static final HandlerExecutor MAIN_THREAD = new HandlerExecutor();
}
