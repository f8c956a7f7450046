// Stand-in for Firebase Messaging's intent handler (obfuscated name), declared only so merged library code compiles.
package f5;

import android.content.Intent;

public class g_2 {
    public void b(Intent intent) {
        throw new UnsupportedOperationException();
    }

    public void a(Intent intent) {
        throw new UnsupportedOperationException();
    }
}
