// Stand-in for Kotlin's KMappedMarker (obfuscated name), declared only so merged library code compiles.
package A5;

public interface a {
}
