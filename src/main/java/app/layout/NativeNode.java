/*
 * Yoga node subclass whose finalizer passes the inherited field W to jni_YGNodeFinalizeJNI, then
 * runs the superclass finalizer.
 */
package app.layout;

import com.facebook.yoga.YogaNative;
import com.facebook.yoga.YogaNodeJNIBase;

public final class NativeNode extends YogaNodeJNIBase {

    public NativeNode(long handle) {
        super(handle);
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            long pointer = this.W;
            if (pointer != 0) {
                // A zero value means there is nothing to release, and W is cleared before the
                // native call so the release runs at most once.
                this.W = 0L;
                YogaNative.jni_YGNodeFinalizeJNI(pointer);
            }
        } finally {
            super.finalize();
        }
    }
}
