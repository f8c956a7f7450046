// Stand-in for AndroidX's AppCompatActivity: saved-state registry and context-available listeners on top of the FragmentActivity stand-in.
package compat;

import android.os.Bundle;

import activity.BiometricActivity;

import savedstate.StateRegistryController;

import java.util.ArrayList;

public class CompatActivity extends BiometricActivity {
    public final StateRegistryController savedStateController = new StateRegistryController();
    private final ArrayList<CompatContextListener> contextListeners = new ArrayList<>();

    /**
     * A listener added after onCreate is never called here, unlike AndroidX, which calls it at
     * once when the context already exists.
     */
    public final void addContextListener(CompatContextListener listener) {
        contextListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedStateController.registry.restore(savedInstanceState);
        for (CompatContextListener listener : contextListeners) {
            listener.onContextAvailable(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedStateController.registry.save(outState);
    }
}
