/*
 * Reports the picker index of the activity's current setting for each kind, using the same
 * encoding that CameraSettingConsumer accepts. For example, micEnabled true gives 0 and videoMode
 * true gives 1.
 */
package app.listeners;

import java.util.function.IntSupplier;

import net.galretro.encp.NativeGpsCameraActivity;

public final class CameraSettingSupplier implements IntSupplier {
    public final int kind;
    public final NativeGpsCameraActivity activity;

    public CameraSettingSupplier(NativeGpsCameraActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public int getAsInt() {
        switch (this.kind) {
            case 0:
                return this.activity.videoMode ? 1 : 0;
            case 1:
                return !this.activity.micEnabled ? 1 : 0;
            case 2:
                return !this.activity.includeIdentity ? 1 : 0;
            default:
                // Any volumeKeyAction other than "shutter" or "zoom" reads as 2, the "system"
                // slot.
                return this.activity.volumeKeyAction.equals("shutter") ? 0 : this.activity.volumeKeyAction.equals("zoom") ? 1 : 2;
        }
    }
}
