// Stand-in for Firebase datatransport's TransportContext (obfuscated name), declared only so merged library code compiles.
package W3;

public class i_2 {
    public String a;

    public Object b;
    public T3.d_2 c;

    public static A0.p_2 a() {
        throw new UnsupportedOperationException();
    }
}
