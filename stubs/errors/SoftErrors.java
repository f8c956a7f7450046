// Stand-in for React Native's ReactSoftExceptionLogger: logs an error without crashing.
package errors;

import android.util.Log;

public final class SoftErrors {
    public static void report(Throwable error) {
        Log.e("ReactNative", "Soft exception", error);
    }
}
