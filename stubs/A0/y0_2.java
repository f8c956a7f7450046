// Stand-in for AndroidX core's WindowInsetsCompat (obfuscated A0.y0_2), wrapping the platform insets; a.h(mask) is getInsets(typeMask).
package A0;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class y0_2 {
    public final Impl a;

    public y0_2(WindowInsets insets) {
        this.a = new Impl(insets);
    }

    public static final class Impl {
        public final WindowInsets insets;

        Impl(WindowInsets insets) {
            this.insets = insets;
        }

        /**
         * Uses platform getInsets(int), API 30 and up only, unlike WindowInsetsCompat.
         */
        public s0.b_2 h(int typeMask) {
            Insets insets = this.insets.getInsets(typeMask);
            return new s0.b_2(insets.left, insets.top, insets.right, insets.bottom);
        }
    }
}
