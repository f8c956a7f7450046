// Stand-in for CameraX's AsyncFunction (obfuscated name), declared only so merged library code compiles.
package I;

public interface a {
    J4.a apply(Object input);
}
