// Stand-in for Kotlin's Ref.BooleanRef (obfuscated name), declared only so merged library code compiles.
package z5;

public class m_2 {
    public boolean R;
}
