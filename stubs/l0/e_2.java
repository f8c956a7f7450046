// Stand-in for an AndroidX collection map (obfuscated name), declared only so merged library code compiles.
package l0;

public class e_2 {
    public Object remove(Object key) {
        throw new UnsupportedOperationException();
    }
}
