// Stand-in for Firebase datatransport's EventInternal (obfuscated name), declared only so merged library code compiles.
package W3;

public class h {

    public r.t0 c() {
        throw new UnsupportedOperationException();
    }
}
