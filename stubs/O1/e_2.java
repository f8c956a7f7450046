// Stand-in for Fresco's BufferedDiskCache (obfuscated name), declared only so merged library code compiles.
package O1;

public class e_2 {
    public O1.p_2 g;

    public void e(h1.a key, V1.g_2 value) {
        throw new UnsupportedOperationException();
    }
}
