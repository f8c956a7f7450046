/*
 * Owns a native Yoga config handle and frees it during finalization through
 * YogaNative.jni_YGConfigFreeJNI.
 */
package app.layout;

import com.facebook.yoga.YogaNative;

public final class NativeConfig {

    public long handle;

    @Override
    public final void finalize() throws Throwable {
        try {
            long nativeHandle = this.handle;
            if (nativeHandle != 0) {
                // Clearing the field before the free means a repeated finalize sees 0 and skips
                // the free.
                this.handle = 0L;
                YogaNative.jni_YGConfigFreeJNI(nativeHandle);
            }
        } finally {
            super.finalize();
        }
    }
}
