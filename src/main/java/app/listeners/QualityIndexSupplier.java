/*
 * Gives the list index of the activity's current quality, for preselecting the quality picker; a
 * quality not in the list gives -1.
 */
package app.listeners;

import java.util.ArrayList;
import java.util.function.IntSupplier;

import net.galretro.encp.NativeGpsCameraActivity;

public final class QualityIndexSupplier implements IntSupplier {
    public final NativeGpsCameraActivity activity;
    public final ArrayList qualities;

    public QualityIndexSupplier(NativeGpsCameraActivity activity, ArrayList qualities) {
        this.activity = activity;
        this.qualities = qualities;
    }

    @Override
    public int getAsInt() {
        return this.qualities.indexOf(this.activity.quality);
    }
}
