// Stand-in for Fresco's ImageRequest (invented name), declared only so merged library code compiles.
package request;

public class LoadRequest {
}
