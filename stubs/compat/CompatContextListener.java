// Stand-in for AppCompatActivity's context-available listener: restores the AppCompat state saved under "androidx:appcompat".
package compat;

import android.content.Context;
import android.os.Bundle;

public final class CompatContextListener {
    public final CompatActivity activity;
    /** The AppCompat state restored at the last creation, or null. */
    public Bundle restoredState;

    public CompatContextListener(CompatActivity activity) {
        this.activity = activity;
    }

    public void onContextAvailable(Context context) {
        restoredState = activity.savedStateController.registry.consumeRestoredState("androidx:appcompat");
    }
}
