// Stand-in for AppCompatActivity's context-available listener: consumes the AppCompat state restored under "androidx:appcompat".
package compat;

import android.content.Context;

public final class CompatContextListener {
    public final CompatActivity activity;

    public CompatContextListener(CompatActivity activity) {
        this.activity = activity;
    }

    public void onContextAvailable(Context context) {
        // Only consumes the saved state, whereas AppCompat's listener also installs its delegate's
        // view factory and calls the delegate's onCreate with that state.
        activity.savedStateController.registry.consumeRestoredState("androidx:appcompat");
    }
}
