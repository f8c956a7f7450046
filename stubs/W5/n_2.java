// Stand-in for CameraX's FocusMeteringAction (obfuscated name), declared only so merged library code compiles.
package W5;

public class n_2 {
    public long a;
    public Object b;
    public Object c;
    public Object d;
}
