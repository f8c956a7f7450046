// Stand-in for CameraX's GL input format enum (obfuscated name), declared only so merged library code compiles.
package Q;

public enum f_2 {
    YUV,
    DEFAULT
}
