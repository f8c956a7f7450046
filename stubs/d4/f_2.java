// Stand-in for a Firebase datatransport SQLite function interface (obfuscated name), declared only so merged library code compiles.
package d4;

public interface f_2 {
}
