// Stand-in for a Firebase platform user-agent value (obfuscated name), declared only so merged library code compiles.
package h5;

public class a {
    public a(String name, String value) {
    }
}
