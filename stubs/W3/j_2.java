// Stand-in for AndroidX emoji2's font-request loader (obfuscated name), declared only so merged library code compiles.
package W3;

import android.content.Context;

public class j_2 {
    public Context a_2;
}
