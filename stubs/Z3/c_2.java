// Stand-in for Firebase datatransport's LogEventDropped.Reason (obfuscated name), declared only so merged library code compiles.
package Z3;

public enum c_2 {
    INVALID_PAYLOD
}
