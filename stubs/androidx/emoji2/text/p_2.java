// Stand-in for AndroidX emoji2's FontRequestMetadataLoader (obfuscated name), declared only so merged library code compiles.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public class p_2 {
    public final Object d = new Object();
    public Executor f;

    public void a(k_2 callback) {
        // Throws instead of loading font metadata.
        throw new UnsupportedOperationException();
    }
}
