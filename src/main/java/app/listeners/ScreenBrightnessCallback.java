package app.listeners;

import net.galretro.encp.NativeGpsCameraActivity;

import y.G_2;

public final class ScreenBrightnessCallback implements G_2 {
    public final BrightnessGuard owner;
    public final G_2 completion;

    public ScreenBrightnessCallback(BrightnessGuard owner, G_2 completion) {
        this.owner = owner;
        this.completion = completion;
    }

    @Override
    public final void a() {
        NativeGpsCameraActivity activity = owner.activity;
        // Completion runs only while brightnessSaved is still set and the activity is resumed and
        // not destroyed. Otherwise it is dropped.
        if (activity.brightnessSaved && activity.resumed && !activity.destroyed) {
            completion.a();
        }
    }
}
