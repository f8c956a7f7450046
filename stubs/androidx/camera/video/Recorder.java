// Stand-in for CameraX's Recorder with its VideoCapture and OverlayEffect: records the bound lens at SD, HD, FHD or UHD.
package androidx.camera.video;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.camera.lifecycle.LifecycleCamera;

import function.EventConsumer;

import java.io.File;
import java.util.concurrent.Executor;

public final class Recorder {
    public final String quality;
    public final int width;
    public final int height;
    /** The overlay effect's draw listener (T.a frame in, Boolean out); may be null. */
    final o.a overlay;
    /** The lens it is bound to; set by ProcessCameraProvider. */
    public LifecycleCamera camera;
    Recording active;

    public Recorder(String quality, o.a overlay) {
        this.quality = quality;
        // Each quality maps to one fixed size, and an unknown name gets 1280x720. CameraX picks
        // the size for each device through its quality selector.
        this.width = switch (quality) { case "SD" -> 720; case "FHD" -> 1920; case "UHD" -> 3840; default -> 1280; };
        this.height = switch (quality) { case "SD" -> 480; case "FHD" -> 1080; case "UHD" -> 2160; default -> 720; };
        this.overlay = overlay;
    }

    /** Output to file, or else to a new MediaStore video row with mediaStoreValues. Audio needs RECORD_AUDIO. */
    public Recording start(Context context, File file, ContentValues mediaStoreValues, boolean audio, Executor executor, EventConsumer listener) {
        if (camera == null || !camera.isBound()) throw new IllegalStateException("Recorder is not bound to a camera");
        if (audio && context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) throw new SecurityException("RECORD_AUDIO is not granted");
        if (active != null) throw new IllegalStateException("A recording is already in progress");
        active = new Recording(this, context, file, mediaStoreValues, audio, executor, listener);
        return active;
    }

    /** The camera closed under the recording. */
    public void sourceInactive() {
        if (active != null) active.finish(4);
    }
}
