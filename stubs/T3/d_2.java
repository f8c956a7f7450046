// Stand-in for Firebase datatransport's Priority enum (obfuscated name), declared only so merged library code compiles.
package T3;

public enum d_2 {
}
