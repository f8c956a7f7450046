// Stand-in for Firebase components' ComponentContainer (obfuscated name), declared only so merged library code compiles.
package B1;

public class c_2 {
    public Object b(Class type) {
        throw new UnsupportedOperationException();
    }
}
