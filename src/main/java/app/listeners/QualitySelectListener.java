/*
 * Applies a quality picked by list index, rebinding the camera when in video mode and restoring
 * the previous quality if that bind fails.
 */
package app.listeners;

import java.util.ArrayList;
import java.util.function.IntConsumer;

import net.galretro.encp.NativeGpsCameraActivity;

public final class QualitySelectListener implements IntConsumer {
    public final NativeGpsCameraActivity activity;
    public final ArrayList qualities;

    public QualitySelectListener(NativeGpsCameraActivity activity, ArrayList qualities) {
        this.activity = activity;
        this.qualities = qualities;
    }

    @Override
    public void accept(int index) {
        String previousQuality = this.activity.quality;
        this.activity.quality = (String) this.qualities.get(index);
        // In photo mode the new quality is only stored, with no rebind; in video mode a failed
        // bind restores the old quality, binds again and shows a status message.
        if (this.activity.videoMode && !this.activity.bindCameraUseCases()) {
            this.activity.quality = previousQuality;
            this.activity.bindCameraUseCases();
            this.activity.setStatus("Kualitas belum dapat digunakan. Pilih kualitas lain.");
        }
    }
}
