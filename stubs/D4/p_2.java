// Stand-in for Play services' Task (obfuscated name), declared only so merged library code compiles.
package D4;

public class p_2 {
}
