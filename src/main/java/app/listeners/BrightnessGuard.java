/*
 * Wraps another F_2 so the window's screen brightness is saved on the activity before the delegate
 * runs, and clear() later restores it. Calls made while the activity is not resumed, or is
 * destroyed, complete at once without touching the delegate. The completion handed to the delegate
 * is wrapped in a ScreenBrightnessCallback, which drops it once brightness is restored or the
 * activity leaves the resumed state.
 */
package app.listeners;

import android.view.WindowManager;

import net.galretro.encp.NativeGpsCameraActivity;

import y.F_2;
import y.G_2;

public final class BrightnessGuard implements F_2 {
    public final NativeGpsCameraActivity activity;
    public final F_2 delegate;

    public BrightnessGuard(NativeGpsCameraActivity activity, F_2 delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public final void a(long durationMs, G_2 completion) {
        if (!activity.resumed || activity.destroyed) {
            completion.a();
            return;
        }
        // The original brightness is saved into savedBrightness only on the first call, so repeated
        // calls keep the pre-override value that clear() restores.
        if (!activity.brightnessSaved) {
            activity.savedBrightness = activity.getWindow().getAttributes().screenBrightness;
            activity.brightnessSaved = true;
        }
        ScreenBrightnessCallback callback = new ScreenBrightnessCallback(this, completion);
        delegate.a(durationMs, callback);
    }

    @Override
    public final void clear() {
        // With no saved value there is nothing to restore, so only the flash overlay is hidden and
        // the delegate is not cleared.
        if (!activity.brightnessSaved) {
            activity.screenFlashView.setAlpha(0.0f);
            return;
        }
        activity.brightnessSaved = false;
        delegate.clear();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = activity.savedBrightness;
        activity.getWindow().setAttributes(lp);
    }
}
