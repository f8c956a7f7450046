// Stand-in for CameraX PreviewView's TextureViewImpl (obfuscated name), declared only so merged library code compiles.
package h0;

public class t_2 {
    public y.h0_2 h;
}
