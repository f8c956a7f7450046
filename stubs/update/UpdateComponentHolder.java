// Stand-in for two merged library holders: Play update's component holder (instance) and CameraX's Threads.checkMainThread (verifyState).
package update;

import android.os.Looper;

public final class UpdateComponentHolder {
    public static UpdateComponent instance;

    public static void verifyState() {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Not in application's main thread");
    }
}
