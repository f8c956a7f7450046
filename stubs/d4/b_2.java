// Stand-in for Firebase datatransport's PersistedEvent (obfuscated name), declared only so merged library code compiles.
package d4;

public class b_2 {
    public final long a;
    public final W3.i_2 b;
    public final W3.h c;

    public b_2(long id, W3.i_2 transportContext, W3.h event) {
        this.a = id;
        this.b = transportContext;
        this.c = event;
    }
}
