// Stand-in for Firebase datatransport's event metadata pair (obfuscated name), declared only so merged library code compiles.
package d4;

public class g_2 {
    public final String a;
    public final String b;

    public g_2(String name, String value) {
        this.a = name;
        this.b = value;
    }
}
