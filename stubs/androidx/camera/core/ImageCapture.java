// Stand-in for CameraX's ImageCapture: a capture writes a plain solid-colour JPEG of the chosen size to the file and calls back.
package androidx.camera.core;

import android.graphics.Bitmap;

import androidx.camera.lifecycle.LifecycleCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class ImageCapture {
    /** FLASH_MODE_AUTO 0, ON 1, OFF 2, SCREEN 3. */
    private int flashMode = 2;
    private y.F_2 screenFlash;
    private final int width;
    private final int height;
    /** The lens it is bound to; set by ProcessCameraProvider. */
    public LifecycleCamera camera;

    public ImageCapture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    public void setScreenFlash(y.F_2 screenFlash) {
        this.screenFlash = screenFlash;
    }

    public void takePicture(File file, Executor executor, OnImageSavedCallback callback) {
        LifecycleCamera camera = this.camera;
        if (camera == null || !camera.isBound()) {
            executor.execute(() -> callback.onError(new IllegalStateException("Not bound to a valid Camera")));
            return;
        }
        // FLASH_MODE_SCREEN lights the screen for up to 3 s around the capture.
        boolean screen = flashMode == 3 && screenFlash != null;
        // The screen-flash listener passed here is empty and the capture goes on at once. CameraX
        // waits for that listener to report completion before it captures.
        if (screen) screenFlash.a(System.currentTimeMillis() + 3000L, () -> {});
        // This stub writes a solid-colour frame of the constructor's size, not a camera image. The
        // colour only tells the front lens from the rear one.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(camera.front ? 0xFF8A6F5C : 0xFF4E6E58);
        try (FileOutputStream output = new FileOutputStream(file)) {
            if (!frame.compress(Bitmap.CompressFormat.JPEG, 95, output)) throw new IOException("JPEG encoding failed");
            executor.execute(callback::onImageSaved);
        } catch (IOException e) {
            executor.execute(() -> callback.onError(e));
        } finally {
            frame.recycle();
            if (screen) screenFlash.clear();
        }
    }

    public interface OnImageSavedCallback {
        void onImageSaved();

        void onError(Exception error);
    }
}
