// Stand-in for an obfuscated helper class (b_2) that merges Systrace's beginSection with CallbackToFutureAdapter and an EmojiCompat load callback.
package com.facebook.imagepipeline.nativecode;

import android.os.Trace;

public class b_2 {
    public static void c(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static <T> T i(Object resolver) {
        throw new UnsupportedOperationException();
    }

    public void l(Throwable error) {
        throw new UnsupportedOperationException();
    }
}
