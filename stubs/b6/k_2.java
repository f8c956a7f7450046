// Stand-in for AndroidX emoji2's DefaultEmojiCompatConfig (obfuscated name), declared only so merged library code compiles.
package b6;

import android.content.Context;

public final class k_2 {
    /**
     * Throws; the library returns a config, or null when no font provider is found.
     */
    public static androidx.emoji2.text.q_2 g(Context context) {
        throw new UnsupportedOperationException();
    }
}
