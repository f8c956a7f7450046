// Stand-in for CameraX's ProcessCameraProvider: binds one plain rear or front lens with a preview, photo or video use case.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.ImageCapture;
import androidx.camera.video.Recorder;

import concurrent.PendingFuture;

import preview.CameraPreviewView;
import preview.StreamState;

public final class ProcessCameraProvider {
    private LifecycleCamera camera;
    private CameraPreviewView preview;
    private ImageCapture imageCapture;
    private Recorder recorder;

    private ProcessCameraProvider() {}

    public static PendingFuture getInstance(Context context) {
        return new PendingFuture(new ProcessCameraProvider(), null);
    }

    /** The front lens records up to FHD; an unsupported combination throws, as CameraX does. */
    public LifecycleCamera bindToLifecycle(Object lifecycleOwner, boolean front, CameraPreviewView preview, ImageCapture imageCapture, Recorder recorder) {
        if (recorder != null && front && "UHD".equals(recorder.quality)) throw new IllegalArgumentException("No supported surface combination for UHD on the front camera");
        if (camera != null) unbindAll();
        LifecycleCamera bound = new LifecycleCamera(front);
        this.camera = bound;
        this.preview = preview;
        this.imageCapture = imageCapture;
        this.recorder = recorder;
        if (imageCapture != null) imageCapture.camera = bound;
        if (recorder != null) recorder.camera = bound;
        // The first frames arrive after binding returns.
        if (preview != null) preview.post(() -> {
            if (bound.bound) preview.getPreviewStreamState().setValue(StreamState.STREAMING);
        });
        return bound;
    }

    /** Closes the lens; a recording in progress finalizes with ERROR_SOURCE_INACTIVE. */
    public void unbindAll() {
        if (camera != null) camera.bound = false;
        if (recorder != null) recorder.sourceInactive();
        if (imageCapture != null) imageCapture.camera = null;
        if (preview != null) preview.getPreviewStreamState().setValue(StreamState.IDLE);
        camera = null;
        preview = null;
        imageCapture = null;
        recorder = null;
    }
}
