// Stand-in for AndroidX emoji2's FontRequestEmojiCompatConfig (obfuscated name), declared only so merged library code compiles.
package androidx.emoji2.text;

public class q_2 {
    public p_2 a;
}
