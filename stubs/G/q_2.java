// Stand-in for a React Native inspector callback (obfuscated name), declared only so merged library code compiles.
package G;

public class q_2 {
    public q_2(int kind, Object target) {
    }
}
