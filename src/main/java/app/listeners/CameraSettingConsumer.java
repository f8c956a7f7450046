/*
 * Applies a choice from an index-based settings picker to the GPS camera activity, with kind
 * picking the setting. Kind 0 switches photo/video mode (1 means video), kind 1 the microphone (0
 * means on), kind 2 the identity overlay (0 means shown), and any other kind the volume-key
 * action. The encoding mirrors CameraSettingSupplier, which returns the current index for the same
 * kind.
 */
package app.listeners;

import java.util.function.IntConsumer;

import net.galretro.encp.NativeGpsCameraActivity;

public final class CameraSettingConsumer implements IntConsumer {
    public final int kind;
    public final NativeGpsCameraActivity activity;

    public CameraSettingConsumer(NativeGpsCameraActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void accept(int choice) {
        switch (this.kind) {
            case 0: {
                // Kept so that the mode in effect before the switch can be put back if the new one
                // cannot be bound.
                boolean previousVideoMode = this.activity.videoMode;
                this.activity.videoMode = choice == 1;
                // When bindCameraUseCases reports failure, the old mode is restored and bound
                // again so the preview returns to a working configuration, and a status message is
                // shown. Its second return value is not checked.
                if (!this.activity.bindCameraUseCases()) {
                    this.activity.videoMode = previousVideoMode;
                    this.activity.bindCameraUseCases();
                    this.activity.setStatus("Mode ini belum didukung kamera HP.");
                    return;
                }
                return;
            }
            case 1: {
                this.activity.micEnabled = choice == 0;
                return;
            }
            case 2: {
                this.activity.includeIdentity = choice == 0;
                // Redraws the overlay so the identity change is visible at once.
                this.activity.overlayView.invalidate();
                return;
            }
            default: {
                // choice must be 0–2. Any other value throws ArrayIndexOutOfBoundsException.
                this.activity.volumeKeyAction = new String[]{"shutter", "zoom", "system"}[choice];
            }
        }
    }
}
