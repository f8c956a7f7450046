// Stand-in for AndroidX Biometric's BiometricManager injector: built from the context and handed to BiometricChecker.
package factory;

import android.content.Context;

public final class BiometricFactory {
    public BiometricFactory(Context context, int kind) {
    }
}
