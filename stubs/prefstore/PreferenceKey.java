// Stand-in for AndroidX DataStore's Preferences.Key (invented name), declared only so merged library code compiles.
package prefstore;

/**
 * Keys compare by identity here, whereas DataStore's Preferences.Key compares by name.
 */
public class PreferenceKey<T> {
    public final String name;

    public PreferenceKey(String name) {
        this.name = name;
    }
}
