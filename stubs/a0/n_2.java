// Stand-in for CameraX audio's BufferedAudioStream (obfuscated name), declared only so merged library code compiles.
package a0;

public class n_2 {
    public a0.i_2 g;
    public int l;
    public int h;
}
