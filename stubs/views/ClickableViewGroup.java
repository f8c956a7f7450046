// Stand-in for React Native's ReactViewGroup (obfuscated views.ClickableViewGroup); only unreachable code uses it.
package views;

import android.content.Context;
import android.widget.FrameLayout;

public class ClickableViewGroup extends FrameLayout {
    public ClickableViewGroup(Context context) {
        super(context);
    }
}
