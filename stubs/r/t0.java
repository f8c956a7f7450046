// Stand-in for Firebase datatransport's EventInternal.Builder (obfuscated name), declared only so merged library code compiles.
package r;

public class t0 {
    public void a(String name, String value) {
        throw new UnsupportedOperationException();
    }

    public W3.h c() {
        throw new UnsupportedOperationException();
    }
}
