// Stand-in for ReactActivity's OnBackPressedCallback (kind 3): hands back to the activity's own back handling.
package nativehome;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

public final class BackPressedHandler extends OnBackPressedCallback {
    public final Object owner;

    public BackPressedHandler(int kind, Object owner) {
        super(true);
        this.owner = owner;
    }

    @Override
    public void handleOnBackPressed() {
        // Disabled while the activity handles it, so its fallback does not come back here.
        setEnabled(false);
        ((Activity) owner).onBackPressed();
        setEnabled(true);
    }
}
