// Stand-in for AndroidX core's OnApplyWindowInsetsListener (obfuscated A0.u_2).
package A0;

import android.view.View;

public interface u_2 {
    y0_2 d(View view, y0_2 insets);
}
