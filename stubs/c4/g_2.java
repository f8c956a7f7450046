// Stand-in for Firebase datatransport's Uploader (obfuscated name), declared only so merged library code compiles.
package c4;

public class g_2 {
    public Object c;
    public d4.c_2 i;
}
