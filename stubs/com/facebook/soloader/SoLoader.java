// Stand-in for SoLoader (native-library loader): keeps the mapping and the init call; a JVM loads no .so files.
package com.facebook.soloader;

import android.content.Context;

import java.io.IOException;

public final class SoLoader {
    /** The merged-library mapping set before init. */
    public static Object o;

    public static void init(Context context, int flags) throws IOException {
        // Only checks for a context; the real SoLoader.init prepares native library loading.
        if (context == null) throw new IOException("No context");
    }
}
