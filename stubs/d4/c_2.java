// Stand-in for Firebase datatransport's EventStore (obfuscated name), declared only so merged library code compiles.
package d4;

public interface c_2 {
}
