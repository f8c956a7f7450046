// Stand-in for AndroidX Biometric's BiometricManager injector: the context the manager is built for.
package factory;

import android.content.Context;

public final class BiometricFactory {
    public final Context context;

    public BiometricFactory(Context context, int kind) {
        this.context = context;
    }
}
