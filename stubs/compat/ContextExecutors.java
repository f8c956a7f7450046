// Stand-in for AndroidX core's ContextCompat.getMainExecutor.
package compat;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ContextExecutors {
    public static Executor main(Context context) {
        // Needs API 28, whereas ContextCompat also works on older devices.
        return context.getMainExecutor();
    }
}
