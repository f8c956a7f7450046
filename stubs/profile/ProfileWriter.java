// Stand-in for AndroidX ProfileInstaller (writeProfile); only unreachable library code uses it.
package profile;

import android.content.Context;

import java.util.concurrent.Executor;

import listener.ResultListener;

public final class ProfileWriter {
    public static final ResultListener DEFAULT_LISTENER = null;

    public static void write(Context context, Executor executor, ResultListener listener, boolean force) {
        // This throws, whereas ProfileInstaller writes or skips the profile.
        throw new UnsupportedOperationException();
    }
}
