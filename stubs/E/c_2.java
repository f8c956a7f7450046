// Stand-in for a CameraX capture use-case class (obfuscated name), declared only so merged library code compiles.
package E;

public class c_2 {
    public Object d;
}
