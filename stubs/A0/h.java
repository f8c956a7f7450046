// Stand-in for Firebase datatransport's transport backend entry (obfuscated name), declared only so merged library code compiles.
package A0;

public class h {

    public int R;
}
