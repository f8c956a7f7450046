// Stand-in for CameraX video's resolved encoder info (obfuscated name), declared only so merged library code compiles.
package d0;

public class b_2 {
    public String a;
    public E.k_2 c;
}
