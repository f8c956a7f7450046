// Stand-in for AndroidX DataStore's SharedPreferencesView (invented name), declared only so merged library code compiles.
package sharedprefs;

public class PreferencesHolder {
    public android.content.SharedPreferences sharedPrefs;
    public java.util.Set<String> allowedKeys;
}
