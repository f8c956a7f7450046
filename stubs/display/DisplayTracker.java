// Stand-in for CameraX's display-info tracker; only unreachable library code names it.
package display;

import android.view.Display;

public class DisplayTracker {
    public Display getDefaultDisplay() {
        throw new UnsupportedOperationException();
    }

    public void onDefaultDisplayChanged() {
        throw new UnsupportedOperationException();
    }
}
