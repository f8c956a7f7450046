/*
 * Holds one shared, insertion-ordered set of key names that starts empty and that any caller can
 * change.
 */
package app.preferences;

import java.util.LinkedHashSet;

public abstract class PreferenceKeys {
    public static final LinkedHashSet<String> keys = new LinkedHashSet<>();
}
