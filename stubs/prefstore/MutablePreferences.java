// Stand-in for AndroidX DataStore's MutablePreferences (invented name), declared only so merged library code compiles.
package prefstore;

public class MutablePreferences {
    /**
     * Both arguments are ignored and asMap and set throw, unlike DataStore's working
     * MutablePreferences.
     */
    public MutablePreferences(java.util.Map map, boolean startFrozen) {
    }

    public java.util.Map asMap() {
        throw new UnsupportedOperationException();
    }

    public void set(PreferenceKey key, Object value) {
        throw new UnsupportedOperationException();
    }
}
