// Stand-in for CameraX's PreviewView: a plain view with the preview stream state.
package preview;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.lifecycle.y_2;

public final class CameraPreviewView extends FrameLayout {
    private final y_2 streamState = new y_2();

    public CameraPreviewView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /** StreamState values. */
    public y_2 getPreviewStreamState() {
        return streamState;
    }

    public void redraw() {
        throw new UnsupportedOperationException();
    }

    public Object getViewPort() {
        // This throws, whereas CameraX's PreviewView returns a ViewPort or null.
        throw new UnsupportedOperationException();
    }
}
