// Stand-in for Firebase datatransport's TransportBackend (obfuscated name), declared only so merged library code compiles.
package X3;

public interface e_2 {
}
