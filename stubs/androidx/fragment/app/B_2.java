// Stand-in for AndroidX Fragment's FragmentManager (obfuscated name), declared only so merged library code compiles.
package androidx.fragment.app;

public class B_2 {
}
