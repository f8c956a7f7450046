// Stand-in for Firebase datatransport's EventStoreConfig (obfuscated name), declared only so merged library code compiles.
package d4;

public class a {
    public int b;
}
