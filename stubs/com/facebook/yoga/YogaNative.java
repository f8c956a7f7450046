// Stand-in for Yoga's YogaNative JNI bindings, declared only so merged library code compiles.
package com.facebook.yoga;

public class YogaNative {
    /**
     * Throws instead of freeing the native Yoga config as the JNI binding does.
     */
    public static void jni_YGConfigFreeJNI(long handle) {
        throw new UnsupportedOperationException();
    }

    public static void jni_YGNodeFinalizeJNI(long handle) {
        throw new UnsupportedOperationException();
    }
}
