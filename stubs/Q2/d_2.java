// Stand-in for React Native DialogModule's fragment manager helper (obfuscated name), declared only so merged library code compiles.
package Q2;

public class d_2 {
}
