// Stand-in for Fresco's CacheKey (obfuscated name), declared only so merged library code compiles.
package h1;

public class a {
}
