// Stand-in for AndroidX emoji2's metadata load callback wrapper (obfuscated name), declared only so merged library code compiles.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

public class k_2 {
    /**
     * Both arguments are dropped.
     */
    public k_2(com.facebook.imagepipeline.nativecode.b_2 callback, ThreadPoolExecutor executor) {
    }
}
