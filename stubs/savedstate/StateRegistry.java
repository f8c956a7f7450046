// Stand-in for AndroidX's SavedStateRegistry: providers by key, saved into and restored from the activity's state bundle.
package savedstate;

import android.os.Bundle;

import statesave.CompatStateProvider;

import java.util.LinkedHashMap;

public final class StateRegistry {
    private static final String KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";
    private final LinkedHashMap<String, CompatStateProvider> providers = new LinkedHashMap<>();
    private Bundle restored;

    public void registerProvider(String key, CompatStateProvider provider) {
        if (providers.containsKey(key)) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
        providers.put(key, provider);
    }

    public void restore(Bundle savedInstanceState) {
        restored = savedInstanceState == null ? null : savedInstanceState.getBundle(KEY);
    }

    public Bundle consumeRestoredState(String key) {
        // This gives null before restore, where AndroidX's SavedStateRegistry throws
        // IllegalStateException.
        if (restored == null) return null;
        Bundle state = restored.getBundle(key);
        restored.remove(key);
        return state;
    }

    public void save(Bundle outState) {
        // Restored entries that were never consumed are dropped here, whereas AndroidX copies them
        // into the saved bundle.
        Bundle all = new Bundle();
        for (java.util.Map.Entry<String, CompatStateProvider> entry : providers.entrySet()) {
            all.putBundle(entry.getKey(), entry.getValue().saveState());
        }
        outState.putBundle(KEY, all);
    }
}
