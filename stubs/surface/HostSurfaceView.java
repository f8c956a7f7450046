// Stand-in for React Native's ReactSurfaceView: the view a surface draws into.
package surface;

import android.content.Context;
import android.widget.FrameLayout;

public class HostSurfaceView extends FrameLayout {
    public HostSurfaceView(Context context) {
        super(context);
    }
}
