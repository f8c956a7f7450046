// Stand-in for Firebase Messaging's request deduplicator (obfuscated name), declared only so merged library code compiles.
package f5;

public class i_2 {
    public Object b;
}
